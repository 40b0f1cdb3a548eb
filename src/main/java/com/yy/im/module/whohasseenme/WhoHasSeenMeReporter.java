package com.yy.im.module.whohasseenme;

import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/** Statistics of the follow guide that a chat shows to a user who saw the current user's profile. */
public final class WhoHasSeenMeReporter {
    private static final String EVENT_ID = "20023799";

    private WhoHasSeenMeReporter() {
    }

    public static void reportWhoHasSeenMeFollowGuideShow() {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", "who_seen_me_follow_guide_show"));
    }

    public static void reportWhoHasSeenMeFollowGuideClick() {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", "who_seen_me_follow_guide_click"));
    }
}
