/*
 * Each method reopens the "setting_flags" file through the application context and reads or writes
 * one key. The platform returns the same cached SharedPreferences instance each time, so this is
 * cheap. Writes go through apply(), which updates memory at once, saves to disk in the background
 * and reports no failure.
 */
package com.yy.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.base.env.RuntimeContext;

/** Persistent app flags by key, kept in the "setting_flags" SharedPreferences file. */
public final class SettingFlags {
    private SettingFlags() {
    }

    private static SharedPreferences sp() {
        // MODE_PRIVATE keeps the file readable by this app only.
        return RuntimeContext.sApplicationContext.getSharedPreferences("setting_flags", Context.MODE_PRIVATE);
    }

    public static boolean containKey(String key) {
        return sp().contains(key);
    }

    public static void removeKey(String key) {
        sp().edit().remove(key).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public static int getIntValue(String key, int defaultValue) {
        // A key that holds a non-int value makes getInt throw ClassCastException rather than
        // return the default.
        return sp().getInt(key, defaultValue);
    }

    public static void setIntValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLongValue(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    public static void setLongValue(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /** The stored string, or null when none is stored. */
    public static String getStringValue(String key) {
        return sp().getString(key, null);
    }

    public static void setStringValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
