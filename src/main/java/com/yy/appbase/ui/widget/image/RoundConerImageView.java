package com.yy.appbase.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;

/** The rounded-corner image view under the name that share cards use. */
public class RoundConerImageView extends RoundImageView {
    public RoundConerImageView(Context context) {
        super(context);
    }

    public RoundConerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
