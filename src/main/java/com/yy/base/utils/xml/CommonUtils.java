/*
 * Returns a new SimpleDateFormat on every call, since instances are not thread-safe to share.
 */
package com.yy.base.utils.xml;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Shared helpers: date formats. */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
