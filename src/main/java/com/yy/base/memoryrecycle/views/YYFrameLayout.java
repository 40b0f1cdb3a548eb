/*
 * Passes the three standard View constructors straight to FrameLayout and adds no behaviour of its
 * own.
 */
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The app's FrameLayout, usable from code and from layouts. */
public class YYFrameLayout extends FrameLayout {
    public YYFrameLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form, passing the view's XML attributes.
     */
    public YYFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
