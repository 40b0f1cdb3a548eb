/*
 * Defines the int message IDs used for IM-module messages, on top of the IDs inherited from
 * ImBaseMsgDef.
 */
package com.yy.im.msg;

import com.yy.framework.core.BaseMsgDef;
import com.yy.hiyo.im.ImBaseMsgDef;

public class ImModuleMsgDef extends ImBaseMsgDef {
    /**
     * Each generateID() call runs during class initialization, in declaration order.
     */
    public static final int POP_SEARCH_FRIEND_PAGE = BaseMsgDef.generateID();
    public static final int DATA_FRIEND_LIST = BaseMsgDef.generateID();
    public static final int DATA_FRIEND_UIDS = BaseMsgDef.generateID();
    public static final int CHECK_RELATIONSHIP = BaseMsgDef.generateID();
    public static final int IM_ONLINE_MSG = BaseMsgDef.generateID();

    public static final int IM_GAME_INVALID = BaseMsgDef.generateID();

    public static final int IM_GAME_INCOMPATIBLE = BaseMsgDef.generateID();

    public static final int IM_OPPONENT_PLAY_DRESSUP_ANIMATION = BaseMsgDef.generateID();

    /**
     * Takes the existing BaseMsgDef.IM_GET_MSG_HISTROY value instead of calling generateID(), so
     * both names carry the same int.
     */
    public static final int IM_GET_MSG_HISTROY = BaseMsgDef.IM_GET_MSG_HISTROY;

    public static final int IM_CHAT_SESSION_SHOW = BaseMsgDef.generateID();

    public static final int IM_CHAT_SESSION_ARRIVE = BaseMsgDef.generateID();

    //获取谁最近谁看过
    public static final int IM_CHECK_WHO_HAS_SEEN_GUIDE_STRATEGY = BaseMsgDef.generateID();

    public static final int IM_GET_WHO_HAS_SEEN_ME_RECENT_TIME = BaseMsgDef.generateID();

}
