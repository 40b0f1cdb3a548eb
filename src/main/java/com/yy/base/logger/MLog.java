/*
 * Formats each message with String.format only when arguments are given, then writes it at the
 * matching logcat level. The level checks come from a constant and from the debug flag in
 * RuntimeContext.
 */
package com.yy.base.logger;

import android.util.Log;

/**
 * The app's logger: printf-style messages to logcat. Info and above are logged; debug only in
 * debuggable builds.
 */
public final class MLog {
    private MLog() {
    }

    public static boolean isLogLevelBlowInfo() {
        return true;
    }

    public static boolean isLogLevelAboveDebug() {
        return !com.yy.base.env.RuntimeContext.sIsDebuggable;
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    private static String format(String format, Object... args) {
        // With no arguments the format is logged exactly as it stands, so a literal % needs no
        // escaping. A null format is logged as "null".
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
