/*
 * Sends the post module's two requests to the server and turns each Reply into the caller's
 * callback: success when the server's code is 0, otherwise onFail with that code or CODE_NETWORK.
 * A null callback is allowed, and the request is still sent.
 */
package com.yy.hiyo.service;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.hiyo.bbs.base.service.IPostService;
import com.yy.hiyo.proto.ProtoManager;

import net.ihago.bbs.srv.mgr.GetPermissionStatusReq;
import net.ihago.bbs.srv.mgr.GetPermissionStatusRes;
import net.ihago.bbs.srv.mgr.LikePostReq;
import net.ihago.bbs.srv.mgr.LikePostRes;

/** The post module's calls to the server ("net.ihago.bbs.srv.mgr"): posting permission and likes. */
public class PostServiceImpl implements IPostService {
    @Override
    public void getPermissionStatus(ICommonCallback<Integer> callback) {
        Reply<GetPermissionStatusRes> reply = new Reply<>(res -> {
            if (callback != null) {
                // The status number is passed on as the server gave it.
                callback.onSuccess(res.status);
            }
        }, (code, msg) -> {
            if (callback != null) {
                callback.onFail(code, msg);
            }
        });
        ProtoManager.getInstance().sendRpc(new GetPermissionStatusReq(), GetPermissionStatusRes.ADAPTER, reply);
    }

    @Override
    public void likePost(String postId, ICommonCallback<Boolean> callback) {
        Reply<LikePostRes> reply = new Reply<>(res -> {
            if (callback != null) {
                // Success always reports true, and the response's content is not read.
                callback.onSuccess(true);
            }
        }, (code, msg) -> {
            if (callback != null) {
                callback.onFail(code, msg);
            }
        });
        // A null postId is sent as an empty string.
        ProtoManager.getInstance().sendRpc(new LikePostReq.Builder().post_id(postId == null ? "" : postId).build(),
                LikePostRes.ADAPTER, reply);
    }
}
