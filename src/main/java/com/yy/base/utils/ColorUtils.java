package com.yy.base.utils;

import android.graphics.Color;

/** Color parsing. */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** "#rrggbb" or "#aarrggbb" to a color int. */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
