package com.yy.appbase.http;

import okhttp3.Call;

/**
 * Result of an HttpUtil request, on the main thread: the transport error, or the body text and
 * its envelope parsed with T taken from the implementing class's type argument.
 */
public interface INetRespCallback<T> {
    void onError(Call call, Exception e, int id);

    void onResponse(String response, BaseResponseBean<T> res, int id);
}
