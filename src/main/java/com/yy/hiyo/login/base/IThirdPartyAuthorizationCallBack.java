package com.yy.hiyo.login.base;

import com.yy.socialplatformbase.data.LoginSuccessResult;

/** Result of authorising the app again on a third-party platform (an expired token). */
public interface IThirdPartyAuthorizationCallBack {
    void onSuccess(LoginSuccessResult result);

    void onCancel();

    void onError(int errorCode, Exception e);
}
