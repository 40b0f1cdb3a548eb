package com.yy.base.utils;

import java.util.Collection;
import java.util.Map;

/** Small functional helpers: emptiness and null checks over strings, collections and maps. */
public final class FP {
    private FP() {
    }

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    /** True when any of the values is null. */
    public static boolean anyNull(Object... values) {
        for (Object v : values) {
            if (v == null) {
                return true;
            }
        }
        return false;
    }

    /** The number as an int, 0 for null (boxed proto fields). */
    public static int orInt(Number n) {
        return n == null ? 0 : n.intValue();
    }
}
