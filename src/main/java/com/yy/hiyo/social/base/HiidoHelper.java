package com.yy.hiyo.social.base;

import com.yy.base.utils.SettingFlags;

/** Values the match statistics carry. */
public final class HiidoHelper {
    /** The sex filter the user set for matching: 0 female, 1 male, 2 both (the default). */
    private static final String KEY_FILTER_SEX = "key_wemeet_filter_sex";

    private HiidoHelper() {
    }

    public static String getFilterSexStr() {
        return String.valueOf(SettingFlags.getIntValue(KEY_FILTER_SEX, 2));
    }
}
