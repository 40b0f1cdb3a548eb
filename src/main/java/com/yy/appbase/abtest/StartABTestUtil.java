package com.yy.appbase.abtest;

import com.yy.base.utils.SettingFlags;

/** The AB test of the app start, which changes what modules wait for at startup. */
public enum StartABTestUtil {
    INSTANCE;

    /** Whether the user is in the test group: SettingFlags "ab_test_start" = "B" (control by default). */
    public boolean isStartTest() {
        return "B".equalsIgnoreCase(ABTestManager.getInstance().getGroup("start"));
    }
}
