package com.yy.hiyo.login.base;

/** Result of logging in with Facebook (such as switching to the account bound to it). */
public interface IFacebookLoginCallback {
    void onSuccess();

    void onCancel();

    void onError(String errorCode, String des);
}
