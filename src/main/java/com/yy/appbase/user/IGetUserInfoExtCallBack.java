package com.yy.appbase.user;

import com.yy.appbase.data.UserInfoExt;

import java.util.ArrayList;

/** Result of UserInfoExtHelper: each platform user with the app account bound to it. */
public interface IGetUserInfoExtCallBack {
    void onSuccess(ArrayList<UserInfoExt> userInfoExtList);

    void onError(String errorCode, Exception exception);
}
