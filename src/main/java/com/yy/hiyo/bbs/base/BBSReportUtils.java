package com.yy.hiyo.bbs.base;

/** Values that post statistics carry. */
public final class BBSReportUtils {
    private BBSReportUtils() {
    }

    /** The page-source value reported for posts opened from the given page (20: a 1:1 chat). */
    public static String getPostPgSource(int page) {
        return String.valueOf(page);
    }
}
