package com.yy.hiyo.im;

import com.yy.framework.core.NotificationDef;

/** Notification ids of the find-friend part of the IM module. */
public class FindFriendNotificationDef {
    public static final int GET_HOME_FRIEND_LIST = NotificationDef.generateID();
}
