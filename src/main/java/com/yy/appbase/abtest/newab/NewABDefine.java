package com.yy.appbase.abtest.newab;

import com.yy.appbase.abtest.ABTestManager;
import com.yy.appbase.abtest.IAB;

/** The AB tests that the IM module reads. */
public enum NewABDefine {
    IM_SQUARE_TEST,
    BBS_ADD_FRIENDS_DISCOVER_PEOPLE,
    IM_RANDOM_ROOM,
    CHANNEL_TAB_NOTIFY,
    HAGO_ANDROID_GAME_WITHIN2DAY_1029,
    DISCOVER_PEOPLE_CREAT_GROUP,
    HAGO_ANDROID_IM_WHATSAPP_ENTRANCE,
    GAME_AI_MSG,
    GAME_OFFICIAL_MESSAGE_TOAST;

    /** The user's group, stored under the test's name in lower case (see ABTestManager). */
    public IAB getTest() {
        return "B".equalsIgnoreCase(ABTestManager.getInstance().getGroup(name().toLowerCase(java.util.Locale.US)))
                ? NAB.B : NAB.A;
    }
}
