// Stand-in for the IM SDK (com.hummer.im), which can't be had: its log output.
package com.hummer.im._internals.log;

/** Routes the SDK's log lines to the logger the app sets (levels as android.util.Log: 4 info, 6 error). */
public final class Log {
    public interface Logger {
        void log(int level, String msg);
    }

    private static Logger sLogger;

    private Log() {
    }

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void i(String tag, String msg) {
        out(4, tag, msg);
    }

    public static void e(String tag, String msg) {
        out(6, tag, msg);
    }

    private static void out(int level, String tag, String msg) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.log(level, tag + " " + msg);
        }
    }
}
