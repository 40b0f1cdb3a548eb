package com.yy.appbase.util;

/**
 * Maps locations in the app's window to the screen area the app draws in. The app draws in its
 * whole window, unscaled and unshifted, so window locations already are those.
 */
public enum ScreenWrapperUtils {
    INSTANCE;

    /** Converts the {x, y} window location in place (here it stays as it is). */
    public void paraseLocationInWindow(int[] location) {
    }
}
