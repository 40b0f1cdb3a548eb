package com.yy.appbase.ui.widget.status;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A page-loading state: a spinner in the middle of the area. */
public class LoadingStatusLayout extends FrameLayout {
    public LoadingStatusLayout(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
