// Stand-in for the IM SDK (com.hummer.im), which can't be had: one request to the IM server.
package com.hummer.im._internals;

import com.hummer.im.Error;
import com.hummer.im.service.Channel;

import cim.proxy.ProxyRes;

/**
 * A proxy-service request (cim/proxy.proto) that a Channel runs: the function name, the encoded
 * request, and the ProxyRes answer or channel error handed to the callback.
 */
public final class IMRPC implements Channel.RPC {
    public interface Callback {
        void onSuccess(ProxyRes res);

        void onFailed(Error err);
    }

    private final String mFunction;
    private final com.squareup.wire.Message<?, ?> mRequest;
    private final Callback mCallback;

    public IMRPC(String function, com.squareup.wire.Message<?, ?> request, Callback callback) {
        mFunction = function;
        mRequest = request;
        mCallback = callback;
    }

    public String getHummerFunction() {
        return mFunction;
    }

    public byte[] getRequestBytes() {
        return mRequest.encode();
    }

    /** A non-zero ProxyRes code fails the call with that code; undecodable bytes fail with 2000. */
    public void handleResponse(byte[] bytes) {
        ProxyRes res;
        try {
            res = ProxyRes.ADAPTER.decode(bytes);
        } catch (Exception e) {
            mCallback.onFailed(new Error(2000, "Invalid response of " + mFunction, e));
            return;
        }
        if (res.code != 0) {
            mCallback.onFailed(new Error(res.code, res.msg));
        } else {
            mCallback.onSuccess(res);
        }
    }

    public void handleError(Error err) {
        mCallback.onFailed(err);
    }

    @Override
    public String toString() {
        return "IMRPC{" + mFunction + "}";
    }
}
