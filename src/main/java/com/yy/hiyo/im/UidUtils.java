package com.yy.hiyo.im;

/** Recognises the app's own accounts (official, system, customer service). */
public final class UidUtils {
    /** Uids below this are the app's own accounts, not users. */
    private static final long MAX_SPECIAL_UID = 10000;

    private UidUtils() {
    }

    public static boolean isSpecialUid(long uid) {
        return uid > 0 && uid < MAX_SPECIAL_UID;
    }
}
