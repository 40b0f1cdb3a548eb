package com.yy.base.utils;

/** Named switches stored in SettingFlags. */
public final class SettingFlagBaseKeys {
    private SettingFlagBaseKeys() {
    }

    /** Whether in-app notify toasts queue by priority instead of the newest replacing; on by default. */
    public static boolean isNotifyToastPriorityEnable() {
        return SettingFlags.getBoolean("key_notify_toast_priority_enable", true);
    }
}
