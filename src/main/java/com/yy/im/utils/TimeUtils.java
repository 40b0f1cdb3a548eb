package com.yy.im.utils;

/**
 * The IM module's clock: the server-aligned time in milliseconds, against which message send
 * times are compared.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static long getCurrentTime() {
        return com.yy.base.utils.TimeUtils.getServiceRealTime();
    }
}
