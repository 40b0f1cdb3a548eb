package com.yy.appbase.data;

import com.yy.socialplatformbase.data.UserBaseInfo;

/** A third-party platform user and the app account bound to it (null when there is none). */
public class UserInfoExt {
    public final UserBaseInfo mPlatformUserInfo;
    public final UserInfoBean mOurUserInfo;

    public UserInfoExt(UserBaseInfo platformUserInfo, UserInfoBean ourUserInfo) {
        mPlatformUserInfo = platformUserInfo;
        mOurUserInfo = ourUserInfo;
    }
}
