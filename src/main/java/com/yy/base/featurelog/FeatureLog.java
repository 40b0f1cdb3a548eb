package com.yy.base.featurelog;

import com.yy.base.logger.MLog;

/** Logs for one feature each: the tag names the feature (e.g. "FTMessage"); written through MLog. */
public final class FeatureLog {
    private FeatureLog() {
    }

    public static boolean isLogLevelBlowInfo() {
        return MLog.isLogLevelBlowInfo();
    }

    public static void i(String feature, String format, Object... args) {
        MLog.info(feature, format, args);
    }

    public static void e(String feature, String format, Object... args) {
        MLog.error(feature, format, args);
    }
}
