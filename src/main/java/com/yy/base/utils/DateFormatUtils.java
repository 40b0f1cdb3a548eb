/*
 * Formats a date with a pattern in the US locale.
 */
package com.yy.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats dates by pattern. */
public final class DateFormatUtils {
    private DateFormatUtils() {
    }

    public static String dateToString(Date date, String pattern) {
        // A new formatter per call means no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
