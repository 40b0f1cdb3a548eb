/*
 * Passes the three standard View constructors straight to ConstraintLayout and adds no behaviour
 * of its own.
 */
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The app's ConstraintLayout, usable from code and from layouts. */
public class YYConstraintLayout extends ConstraintLayout {
    public YYConstraintLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form, passing the view's XML attributes.
     */
    public YYConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
