package com.yy.hiyo.proto.callback;

/**
 * The answer to a request sent with ProtoManager, on the main thread: the response with the
 * server's code and text, or a timeout or a transport error, each of which asks the caller whether
 * to send the request again (canRetry says whether ProtoManager still allows another send).
 * Callers override the forms they need.
 */
public abstract class IProtoCallback<T> {

    /** The response; by default handed on to onResponse(T). */
    public void onResponse(T message, long code, String msg) {
        onResponse(message);
    }

    public void onResponse(T message) {
    }

    public boolean retryWhenTimeout(boolean canRetry) {
        return false;
    }

    public boolean retryWhenError(boolean canRetry, String reason, int code) {
        return false;
    }
}
