package com.yy.hiyo.relation.base.friend.data;

import com.yy.appbase.data.UserInfoBean;

/** One friend of the current user. */
public class FriendInfo {
    private final UserInfoBean userInfo;
    private final boolean isNew;

    public FriendInfo(UserInfoBean userInfo, boolean isNew) {
        this.userInfo = userInfo;
        this.isNew = isNew;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /** Became a friend since the list was last seen. */
    public boolean isNew() {
        return isNew;
    }
}
