/*
 * The constants take their values from generateID() while the class initializes, in declaration
 * order, so CHANNEL_INVITE_TOAST is 1 and VOICE_ROOM_INVITE_TOAST, the 33rd, is 33. Adding or
 * reordering a constant shifts the values after it, so these numbers must not be stored or
 * compared across builds. NotificationDef keeps its own counter, so a value here can equal a
 * notification id.
 */
package com.yy.framework.core;

/** Message ids of the app's framework; every id comes from generateID(). */
public class BaseMsgDef {
    /**
     * Must stay above the constants: static initializers run in textual order, and the counter has
     * to be 1 before the first generateID() call.
     */
    private static int sNextId = 1;

    /** A new message id, unique among all message ids. */
    public static synchronized int generateID() {
        // Calls from other classes draw from the same counter after the constants are assigned, so
        // the first such call returns 34.
        return sNextId++;
    }

    /**
     * Any int field here is a message id only if it is initialized by generateID(); a literal
     * could collide with one.
     */
    public static final int CHANNEL_INVITE_TOAST = generateID();
    public static final int CHANNEL_NEED_FORBID_TOAST = generateID();
    public static final int CLOSE_NEW_MY_VISITORS_LIST = generateID();
    public static final int GOTO_HOMEPAGE = generateID();
    public static final int IM_GET_MSG_HISTROY = generateID();
    public static final int IM_ROOM_SHOW = generateID();
    public static final int MSG_BBS_TYPE = generateID();
    public static final int MSG_CHECK_SELF_COIN_ENOUGH = generateID();
    public static final int MSG_DISABLE_SHOW_NOTIFY_TOAST = generateID();
    public static final int MSG_FACEBOOK_SWITCH_BIND = generateID();
    public static final int MSG_GUEST_LOGIN_WITH_TYPE = generateID();
    public static final int MSG_HIDE_NOTIFY_TOAST = generateID();
    public static final int MSG_IF_RECEIVE_GAME_INVITE = generateID();
    public static final int MSG_OPEN_PROFILE_NEW_WINDOW = generateID();
    public static final int MSG_RECHARGE_RESULT_NOTIFY_TOAST = generateID();
    public static final int MSG_SHARE_FIND_FRIEND = generateID();
    public static final int MSG_SHARE_LIST = generateID();
    public static final int MSG_SHOW_FOLLOW_MOST_ACTIVE_ROOM = generateID();
    public static final int MSG_SHOW_NOTIFY_TOAST = generateID();
    public static final int NOTIFY_CANCEL_PK = generateID();
    public static final int NOTIFY_RECEIVE_FRIEND = generateID();
    public static final int NOTIFY_RECEIVE_PK = generateID();
    public static final int OFFICIAL_GAME_TO_CHANNEL = generateID();
    public static final int OPEN_CHANNEL_NOTICE_PAGE = generateID();
    public static final int OPEN_NEW_MY_VISITORS_LIST = generateID();
    public static final int OPEN_WHO_HAS_SEEN_ME_LIST = generateID();
    public static final int SHOW_BANNED_DIALOG = generateID();
    public static final int SHOW_CHANNEL_TOAST_MSG = generateID();
    public static final int SHOW_DEEPLINK_GAME_TOAST = generateID();
    public static final int SHOW_DRAWER_CUSTOMER_SERVICE_REA_POINT = generateID();
    public static final int SHOW_GROUP_TOAST_MSG = generateID();
    public static final int SHOW_INTEREST_LABEL_NOTIFY_TOAST = generateID();
    public static final int VOICE_ROOM_INVITE_TOAST = generateID();
}
