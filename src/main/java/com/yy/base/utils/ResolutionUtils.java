package com.yy.base.utils;

import android.content.res.Resources;

/** Screen unit conversions. */
public final class ResolutionUtils {
    private ResolutionUtils() {
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2Px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
