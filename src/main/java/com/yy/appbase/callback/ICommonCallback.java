package com.yy.appbase.callback;

/** Result of a request: the data on success, or an error code and message. */
public interface ICommonCallback<T> {
    void onSuccess(T data, Object... ext);

    void onFail(int errCode, String msg, Object... ext);
}
