package com.yy.base.utils;

import com.yy.base.env.RuntimeContext;

import java.util.Locale;

/** System and account facts: the device language, AI accounts, debug settings. */
public final class SystemUtils {
    /** AI (robot) accounts are given uids from this value up. */
    private static final long AI_UID_START = 1_000_000_000_000L;

    private SystemUtils() {
    }

    /** The device language code, e.g. "en". */
    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isAI(long uid) {
        return uid >= AI_UID_START;
    }

    /** The environment settings (server choice and the like) are shown in debug builds only. */
    public static boolean isShowEnvSetting() {
        return RuntimeContext.sIsDebuggable;
    }
}
