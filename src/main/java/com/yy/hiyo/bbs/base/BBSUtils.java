/*
 * Turns a post's publish time into the short label shown with the post. It compares the post's
 * calendar year and day with the device's current time.
 */
package com.yy.hiyo.bbs.base;

import com.yy.base.utils.TimeUtils;

import java.util.Calendar;

/** Formatting of posts. */
public final class BBSUtils {
    private BBSUtils() {
    }

    /**
     * A post's publish time (seconds or milliseconds): "HH:mm" today, "MM-dd" this year,
     * "yyyy-MM-dd" before.
     */
    public static String formatPostTime(long postTime) {
        // Values below 100_000_000_000 are taken as seconds and scaled, so 1_000_000_000 becomes
        // 1_000_000_000_000 ms; larger values are used as milliseconds.
        long millis = postTime < 100_000_000_000L ? postTime * 1000 : postTime;
        Calendar post = Calendar.getInstance();
        post.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        if (post.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return TimeUtils.getFormatTimeString(millis, "year-mon-day");
        }
        if (post.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            return TimeUtils.getFormatTimeString(millis, "mon-day");
        }
        return TimeUtils.getFormatTimeString(millis, "hour:min");
    }
}
