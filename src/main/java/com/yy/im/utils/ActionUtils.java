package com.yy.im.utils;

/**
 * Whether the app was just opened from a tapped push: the next in-app post banner is then
 * skipped, and reading the flag resets it.
 */
public final class ActionUtils {
    private static volatile boolean sIsPushAction;

    private ActionUtils() {
    }

    public static boolean isIsPushAction() {
        return sIsPushAction;
    }

    public static void setIsPushAction(boolean isPushAction) {
        sIsPushAction = isPushAction;
    }
}
