/*
 * Each getter fetches the service from the given context at call time and casts it to its class;
 * nothing is cached between calls.
 */
package com.yy.base.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;

/** Typed access to system services. */
public final class SystemServiceUtils {
    private SystemServiceUtils() {
    }

    public static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static ClipboardManager getClipboardManager2(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
