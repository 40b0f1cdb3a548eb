/*
 * Passes the three standard View constructors straight to RecyclerView and adds no behaviour of
 * its own.
 */
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The app's RecyclerView, usable from code and from layouts. */
public class YYRecyclerView extends RecyclerView {
    public YYRecyclerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form, passing the view's XML attributes.
     */
    public YYRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
