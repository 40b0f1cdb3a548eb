/*
 * Holds ids of messages that other modules send to the IM module. Each id comes from
 * BaseMsgDef.generateID as the class initializes, not from a literal.
 */
package com.yy.hiyo.im;

import com.yy.framework.core.BaseMsgDef;

/** Message ids that the IM module answers. */
public class ImBaseMsgDef {
    /**
     * These fields are not compile-time constants, since they come from a method call. So they
     * cannot be case labels in a switch; handlers compare with ==.
     */
    public static final int ADD_PUSH_TXT_ADVANCE = BaseMsgDef.generateID();
    public static final int CLOSE_CHAT_SESSION_PAGE = BaseMsgDef.generateID();
    /**
     * IChatSessionController is the answer to this sync message. That controller gives the
     * Messages tab page.
     */
    public static final int GET_CHAT_SESSION_PAGE_CONTROLLER = BaseMsgDef.generateID();
    public static final int MSG_CHANNEL_SIT_DOWN_FLOAT_LAYER_HIDE = BaseMsgDef.generateID();
    public static final int MSG_HAGO_CERTIFICATION = BaseMsgDef.generateID();
    public static final int MSG_HIDE_FLOAT_NOTICE = BaseMsgDef.generateID();
    public static final int MSG_OPEN_OFFICIAL_ACCOUNT_WINDOW = BaseMsgDef.generateID();
    public static final int MSG_OPEN_OFFICIAL_ACCOUNT_WINDOW_WITH_SAID = BaseMsgDef.generateID();
    public static final int MSG_PLAT_FRIEND = BaseMsgDef.generateID();
    public static final int MSG_REMOVE_OFFICIAL_ACCOUNT_MSG = BaseMsgDef.generateID();
    public static final int MSG_SHOW_FLOAT_NOTICE = BaseMsgDef.generateID();
    public static final int MSG_SHOW_GAME_OFFICIAL_TOAST_NOTIFY = BaseMsgDef.generateID();
    public static final int MSG_UPDATE_FLOAT_NOTICE = BaseMsgDef.generateID();
    /**
     * The friend pages below have their own ids. The notification
     * ImNotificationBaseDef.IM_POP_SEARCH_FRIENDS_PAGE also opens the search page but is a
     * different id.
     */
    public static final int OPEN_ADD_FRIENDS_PAGE = BaseMsgDef.generateID();
    public static final int OPEN_FOLLOW_LIST_WINDOW = BaseMsgDef.generateID();
    public static final int OPEN_FRIEND_LIST_PAGE = BaseMsgDef.generateID();
    public static final int OPEN_MATCH_SUCCESS_TOAST = BaseMsgDef.generateID();
    public static final int OPEN_NEW_ADD_FRIENDS_DETAIL = BaseMsgDef.generateID();
    public static final int OPEN_NEW_ADD_FRIENDS_PAGE = BaseMsgDef.generateID();
    public static final int OPEN_PLAY_WITH_FRIENDS = BaseMsgDef.generateID();
    public static final int OPEN_SEARCH_FRIEND_PAGE = BaseMsgDef.generateID();
    public static final int QUIZ_REGISTER_SUCCESS_TOAST = BaseMsgDef.generateID();
    public static final int SEARCH_FRIEND_WITH_SEARCH_TEXT = BaseMsgDef.generateID();
}
