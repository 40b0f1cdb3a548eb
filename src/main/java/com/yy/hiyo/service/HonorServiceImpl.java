/*
 * Fetches one user's head frames and keeps each frame's url by id so later lookups skip the
 * server. getSingleHeadFrame fills the cache before it hands the ids to the callback, so
 * getHeadFrameUrlFromCache already finds them from inside that callback.
 */
package com.yy.hiyo.service;

import com.yy.appbase.service.IHonorService;
import com.yy.appbase.service.OnGetHeadFrameCallback;
import com.yy.hiyo.proto.ProtoManager;

import net.ihago.honor.srv.headframe.GetHeadFrameReq;
import net.ihago.honor.srv.headframe.GetHeadFrameRes;
import net.ihago.honor.srv.headframe.HeadFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Users' head frames from the server ("net.ihago.honor.srv.headframe"); frame images are cached by id. */
public class HonorServiceImpl implements IHonorService {
    private final Map<Integer, String> mUrls = new ConcurrentHashMap<>();

    @Override
    public void getSingleHeadFrame(long uid, OnGetHeadFrameCallback callback) {
        Reply<GetHeadFrameRes> reply = new Reply<>(res -> {
            List<Integer> ids = new ArrayList<>();
            for (HeadFrame frame : res.frames) {
                // An id seen again replaces its url, and entries are never removed.
                mUrls.put(frame.id, frame.url);
                ids.add(frame.id);
            }
            callback.onGetHeadFrameSuccess(ids);
        }, (code, msg) -> {
            // Network failures go to onError as an IOException built from the message; other codes
            // go to onResponseError with the code and message.
            if (code == Reply.CODE_NETWORK) {
                callback.onError(null, new IOException(msg), 0);
            } else {
                callback.onResponseError(code, msg, "");
            }
        });
        ProtoManager.getInstance().sendRpc(new GetHeadFrameReq.Builder().uid(uid).build(), GetHeadFrameRes.ADAPTER, reply);
    }

    @Override
    public String getHeadFrameUrlFromCache(int headFrameId) {
        // Null for an id that no fetch has returned yet.
        return mUrls.get(headFrameId);
    }
}
