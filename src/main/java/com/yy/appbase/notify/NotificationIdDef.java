/*
 * Notification ids for the base modules' events, each taken from NotificationDef.generateID when
 * the class is first initialized.
 */
package com.yy.appbase.notify;

import com.yy.framework.core.NotificationDef;

/** Notification ids of the app's base modules. */
public class NotificationIdDef {
    /**
     * Because they are set at run time, these are not compile-time constants and cannot serve as
     * switch case labels, so compare them with if tests.
     */
    public static final int CHANNEL_EXIT_NOTICE_LIST = NotificationDef.generateID();
    public static final int CHANNEL_NOTICE_FETCH_MSG = NotificationDef.generateID();
    public static final int CHANNEL_NOTICE_NEW_MSG = NotificationDef.generateID();
    public static final int CONTACT_QUIZ_REGISTER = NotificationDef.generateID();
    public static final int MYSELF_SEND_GIFT_IN_IM = NotificationDef.generateID();
    public static final int N_BEFORE_WEB_LOAD = NotificationDef.generateID();
    public static final int SEND_IM_MSG_SUCCESS = NotificationDef.generateID();
    public static final int WEMEET_MATCH = NotificationDef.generateID();
}
