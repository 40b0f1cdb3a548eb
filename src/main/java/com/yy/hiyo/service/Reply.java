package com.yy.hiyo.service;

import com.yy.hiyo.proto.callback.IProtoCallback;

/**
 * Where the answer to a request sent with ProtoManager goes: the response when the server's code
 * is 0, otherwise the failure, with the server's code or CODE_NETWORK once no send is left after
 * timeouts or broken connections. It is the request's callback, sent with the response's adapter.
 */
final class Reply<R> extends IProtoCallback<R> {
    static final int CODE_NETWORK = -1;

    interface Ok<R> {
        void on(R res);
    }

    interface Fail {
        void on(int code, String msg);
    }

    private final Ok<R> mOk;
    private final Fail mFail;

    Reply(Ok<R> ok, Fail fail) {
        mOk = ok;
        mFail = fail;
    }

    @Override
    public void onResponse(R res, long code, String msg) {
        if (code == 0) {
            mOk.on(res);
        } else {
            mFail.on((int) code, msg);
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean canRetry) {
        return retry(canRetry, "timeout");
    }

    @Override
    public boolean retryWhenError(boolean canRetry, String reason, int code) {
        return retry(canRetry, reason);
    }

    /** Sends again while ProtoManager allows it, else reports the failure. */
    private boolean retry(boolean canRetry, String reason) {
        if (!canRetry) {
            mFail.on(CODE_NETWORK, reason);
        }
        return canRetry;
    }
}
