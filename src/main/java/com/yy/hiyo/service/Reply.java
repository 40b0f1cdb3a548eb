package com.yy.hiyo.service;

/**
 * Where the answer to a request sent with ProtoManager goes: the response when the server's code
 * is 0, otherwise the failure, with the server's code or CODE_NETWORK once no send is left after
 * timeouts or broken connections. Each request's IProtoCallback hands its calls on to one of these.
 */
final class Reply<R> {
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

    void answer(R res, long code, String msg) {
        if (code == 0) {
            mOk.on(res);
        } else {
            mFail.on((int) code, msg);
        }
    }

    /** Sends again while ProtoManager allows it, else reports the failure. */
    boolean retry(boolean canRetry, String reason) {
        if (!canRetry) {
            mFail.on(CODE_NETWORK, reason);
        }
        return canRetry;
    }
}
