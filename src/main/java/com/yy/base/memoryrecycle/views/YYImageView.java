/*
 * Passes the three standard View constructors straight to ImageView and adds no behaviour of its
 * own.
 */
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The app's ImageView, usable from code and from layouts. */
public class YYImageView extends ImageView {
    public YYImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form, passing the view's XML attributes.
     */
    public YYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
