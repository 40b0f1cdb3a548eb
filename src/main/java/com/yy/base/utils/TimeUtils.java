package com.yy.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Time helpers: the server-aligned clock, unit conversion and date formatting. */
public final class TimeUtils {
    public static final TimeUnit DAYS = TimeUnit.DAYS;

    private TimeUtils() {
    }

    /** The current time in milliseconds; the device clock stands in for the server's. */
    public static long getServiceRealTime() {
        return System.currentTimeMillis();
    }

    /**
     * Formats a time given in seconds or milliseconds (values below 1e11 are seconds). The type
     * names its fields with year, mon, day, hour, min and sec, e.g. "year-mon-day" gives
     * "2020-01-31".
     */
    public static String getFormatTimeString(long time, String type) {
        long millis = time < 100_000_000_000L ? time * 1000 : time;
        String pattern = type.replace("year", "yyyy").replace("mon", "MM").replace("day", "dd")
                .replace("hour", "HH").replace("min", "mm").replace("sec", "ss");
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
