package com.yy.hiyo.im.base;

/**
 * Facebook friends who are not yet app friends. onGetFriendListUids reports the user's app
 * friends first.
 */
public interface OnGetFbFriendWithoutContactCallback extends OnGetFbFriendListCallBack {
    void onGetFriendListUids(java.util.List<Long> uids);
}
