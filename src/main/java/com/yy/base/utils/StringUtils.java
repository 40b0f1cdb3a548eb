package com.yy.base.utils;

import java.util.Locale;

/** Null-safe string checks, comparisons and parsing; parsing failures give 0 or false. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b) {
        return equal(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** String.format with Locale.US, so digits stay ASCII whatever the device language. */
    public static String formatWitUSLocal(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int safeParseInt(String s) {
        return parseInt(s);
    }

    /** "true" in any case reads as true; null or blank gives the default. */
    public static boolean parseBoolean(String s, boolean defaultValue) {
        return s == null || s.trim().isEmpty() ? defaultValue : Boolean.parseBoolean(s.trim());
    }

    public static boolean parseBoolean(String s) {
        return parseBoolean(s, false);
    }

    public static boolean safeParseBoolean(String s) {
        return parseBoolean(s, false);
    }
}
