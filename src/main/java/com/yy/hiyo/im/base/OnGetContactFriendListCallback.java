package com.yy.hiyo.im.base;

import java.util.List;

/** The uids of the user's phone contacts who have an app account, or an error. */
public interface OnGetContactFriendListCallback {
    void onGetContactFriendSuccess(List<Long> uids);

    void onError(int errCode, String msg);
}
