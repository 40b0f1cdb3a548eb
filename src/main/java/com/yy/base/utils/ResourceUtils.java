package com.yy.base.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.yy.base.env.RuntimeContext;

/** Reads the app's resources through the application context. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    private static Resources res() {
        return RuntimeContext.sApplicationContext.getResources();
    }

    /** The string, formatted with the arguments when there are any. */
    public static String getString(int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? res().getString(resId) : res().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return res().getColor(resId, null);
    }

    /** The dimension in whole pixels. */
    public static int getDimen(int resId) {
        return res().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return res().getDrawable(resId, null);
    }
}
