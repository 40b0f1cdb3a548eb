package com.yy.hiyo.im.base;

import com.yy.appbase.data.UserInfoBean;

import java.util.List;

/** Facebook friends who have an app account: their profiles and uids, or an error. */
public interface OnGetFbFriendListCallBack {
    void onGetFbFriendSuccess(List<UserInfoBean> userInfoBeans, List<Long> uids);

    /** errCode 101: the Facebook token expired. */
    void onError(int errCode, String msg);
}
