package com.yy.hiyo.im.base;

/** Result of an IM request: the response, or an error code and text. */
public interface IMsgReqCallback<T> {
    void onSucceed(T result);

    void onFailed(long errorCode, String errorMsg);
}
