package com.yy.hiyo.service;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.hiyo.bbs.base.service.IPostService;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;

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
                callback.onSuccess(res.status);
            }
        }, (code, msg) -> {
            if (callback != null) {
                callback.onFail(code, msg);
            }
        });
        ProtoManager.getInstance().sendRpc(new GetPermissionStatusReq(), new IProtoCallback<GetPermissionStatusRes>() {
            @Override
            public void onResponse(GetPermissionStatusRes res, long code, String msg) {
                reply.answer(res, code, msg);
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                return reply.retry(canRetry, "timeout");
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                return reply.retry(canRetry, reason);
            }
        });
    }

    @Override
    public void likePost(String postId, ICommonCallback<Boolean> callback) {
        Reply<LikePostRes> reply = new Reply<>(res -> {
            if (callback != null) {
                callback.onSuccess(true);
            }
        }, (code, msg) -> {
            if (callback != null) {
                callback.onFail(code, msg);
            }
        });
        ProtoManager.getInstance().sendRpc(new LikePostReq.Builder().post_id(postId == null ? "" : postId).build(),
                new IProtoCallback<LikePostRes>() {
                    @Override
                    public void onResponse(LikePostRes res, long code, String msg) {
                        reply.answer(res, code, msg);
                    }

                    @Override
                    public boolean retryWhenTimeout(boolean canRetry) {
                        return reply.retry(canRetry, "timeout");
                    }

                    @Override
                    public boolean retryWhenError(boolean canRetry, String reason, int code) {
                        return reply.retry(canRetry, reason);
                    }
                });
    }
}
