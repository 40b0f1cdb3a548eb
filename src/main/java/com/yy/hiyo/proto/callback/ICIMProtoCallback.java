package com.yy.hiyo.proto.callback;

/**
 * The answer to ProtoManager.sendCIMRpc, on the main thread: the response bytes, or a timeout or
 * an error (a transport error or a non-zero server code), each asking whether to send again.
 */
public interface ICIMProtoCallback<T> {
    void onResponse(T message);

    boolean retryWhenTimeout(boolean canRetry);

    boolean retryWhenError(boolean canRetry, String reason, int code);
}
