package com.yy.base.utils;

import android.os.SystemClock;

/** Guards the microphone switch against taps faster than the audio device can follow. */
public final class MikeDeviceFilterUtils {
    private static final long CLICK_DELAY_MS = 1000;
    private static long sLastClick = -CLICK_DELAY_MS;

    private MikeDeviceFilterUtils() {
    }

    /** True when a tap comes within a second of the last accepted one; such a tap is dropped. */
    public static synchronized boolean needClickDelay() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClick < CLICK_DELAY_MS) {
            return true;
        }
        sLastClick = now;
        return false;
    }
}
