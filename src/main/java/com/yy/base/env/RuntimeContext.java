package com.yy.base.env;

import android.content.Context;

import com.yy.base.utils.DateFormatUtils;
import com.yy.base.utils.SettingFlags;

import java.util.Date;

/**
 * Process-wide state that the start fills in: the application context, the debug flag and whether
 * the app is in the foreground; and facts about app starts, recorded on the first ask in a process.
 */
public class RuntimeContext {
    public static Context sApplicationContext;
    public static boolean sIsDebuggable;
    public static volatile boolean sIsForeground;
    public static volatile boolean sIsAppStartFinishAfterOneSecond;

    private static boolean sStartRecorded;
    private static boolean sFirstInstalledStart;
    private static int sTodayOpenTimes;

    private static synchronized void recordStart() {
        if (sStartRecorded) {
            return;
        }
        sStartRecorded = true;
        sFirstInstalledStart = !SettingFlags.getBoolean("app_started_before", false);
        SettingFlags.setBoolean("app_started_before", true);
        String today = DateFormatUtils.dateToString(new Date(), "yyyy-MM-dd");
        boolean sameDay = today.equals(SettingFlags.getStringValue("today_open_date"));
        sTodayOpenTimes = (sameDay ? SettingFlags.getIntValue("today_open_times") : 0) + 1;
        SettingFlags.setStringValue("today_open_date", today);
        SettingFlags.setIntValue("today_open_times", sTodayOpenTimes);
    }

    /** Whether this run is the first since the app was installed. */
    public static boolean isStartAtFirstInstalled() {
        recordStart();
        return sFirstInstalledStart;
    }

    /** How many times the app was started today, this start included. */
    public static int getTodayOpenTimes() {
        recordStart();
        return sTodayOpenTimes;
    }

    /** Whether voice rooms use the old room mode (setting "key_use_old_room", off by default). */
    public static boolean useOldRoom() {
        return SettingFlags.getBoolean("key_use_old_room", false);
    }
}
