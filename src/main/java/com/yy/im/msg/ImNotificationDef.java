/*
 * Holds the notification ids that IM code posts and listens for. Each id is assigned by
 * NotificationDef.generateID when the class is first initialized, so its number is not written in
 * the code. Listeners must therefore compare against these fields rather than against literal
 * numbers.
 */
package com.yy.im.msg;

import com.yy.framework.core.NotificationDef;

/** Notification ids of the IM module. */
public class ImNotificationDef {
    public static final int IM_ADD_FRIENDS = NotificationDef.generateID();
    public static final int IM_ADD_NEW_MSG = NotificationDef.generateID();
    public static final int IM_CHAT_SESSION_PAGE_HIDE_LOADING = NotificationDef.generateID();
    public static final int IM_CHAT_SESSION_PAGE_SHOW_LOADING = NotificationDef.generateID();
    public static final int IM_CHECK_HAS_FRIEND_REQUEST = NotificationDef.generateID();
    public static final int IM_CHECK_RELATIONSHIP = NotificationDef.generateID();
    public static final int IM_ENTER_FROM_PUSH = NotificationDef.generateID();
    public static final int IM_ENTER_GAME_PUBLIC_SESSION = NotificationDef.generateID();
    public static final int IM_ENTER_OFFICIAL_ACCOUNT_SESSION = NotificationDef.generateID();
    public static final int IM_ENTER_STRANGER_SESSION = NotificationDef.generateID();
    public static final int IM_EXIT_GAME_PUBLIC_SESSION = NotificationDef.generateID();
    public static final int IM_EXIT_OFFICIAL_ACCOUNT_SESSION = NotificationDef.generateID();
    public static final int IM_EXIT_STRANGER_SESSION = NotificationDef.generateID();
    public static final int IM_IGNORE_SINGLE_SESSION_UNREAD = NotificationDef.generateID();
    public static final int IM_OPEN_ADD_FRIENDS_PAGE = NotificationDef.generateID();
    public static final int IM_OPEN_FRIEND_LIST_PAGE = NotificationDef.generateID();
    public static final int IM_OPEN_SEARCH_FRIENDS_PAGE = NotificationDef.generateID();
    public static final int IM_POP_SEARCH_FRIENDS_PAGE = NotificationDef.generateID();
    public static final int IM_RECEIVE_COMMON_SESSION = NotificationDef.generateID();
    public static final int IM_RECEIVE_NEW_FANS_MSG = NotificationDef.generateID();
    /**
     * OfficialAccountController reacts to this id only when extObj is an ImOasSessionBean; any
     * other object is dropped.
     */
    public static final int IM_RECEIVE_OFFICIAL_ACCOUNT_MSG = NotificationDef.generateID();
    /**
     * MsgParseHandler.storeAndAnnounce posts this on the main thread with the row as its object,
     * both after the row is written and when no message box was available.
     */
    public static final int IM_RECEIVE_SINGLE_MESSAGE = NotificationDef.generateID();
    public static final int IM_REGISTER_FRIEND_LIST_CALLBACK = NotificationDef.generateID();
    public static final int IM_UNREAD_COUNTS_CHANGE = NotificationDef.generateID();
    public static final int IM_UNREGISTER_FRIEND_LIST_CALLBACK = NotificationDef.generateID();
    public static final int IM_VM_GO_TO_CHAT = NotificationDef.generateID();
}
