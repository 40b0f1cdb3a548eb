package com.yy.hiyo.login.base;

/** Result of binding a third-party account (Facebook, Zalo) to the logged-in user. */
public interface IBindThirdPartyAccountCallBack {
    void onSuccess();

    void onCancel();

    /** errorCode: the server's code (20410, 20412, 20413, 20422 ...) or the platform's. */
    void onError(int errorCode, Exception e);
}
