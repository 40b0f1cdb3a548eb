package com.yy.hiyo.im.base;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The push tags of this device: the groups the server pushes broadcast messages to, sent with
 * every pull. Tags come in (kind, value) pairs, kind first: "lang" with the device language, then
 * "country" with "country_" plus the account's country (the IM SDK subscribes to every value).
 */
public final class PushTagManager {
    private static List<String> sTags;

    private PushTagManager() {
    }

    public static synchronized boolean isInited() {
        return sTags != null;
    }

    /** Builds the tags from the device and the account. */
    public static synchronized void initTag() {
        List<String> tags = new ArrayList<>();
        tags.add("lang");
        tags.add(SystemUtils.getLang());
        String country = AccountUtil.realCountry();
        if (!StringUtils.isEmpty(country)) {
            tags.add("country");
            tags.add("country_" + country);
        }
        sTags = Collections.unmodifiableList(tags);
    }

    /** The read-only tags, or null before initTag. */
    public static synchronized List<String> getTagList() {
        return sTags;
    }
}
