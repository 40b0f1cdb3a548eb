package com.yy.hiyo.service;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.relation.base.IBooleanCallback;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.Relation;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.hiyo.relation.base.friend.IFriendServices;

import net.ihago.relation.srv.relation.FollowReq;
import net.ihago.relation.srv.relation.FollowRes;
import net.ihago.relation.srv.relation.GetRelationReq;
import net.ihago.relation.srv.relation.GetRelationRes;
import net.ihago.relation.srv.relation.RelationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Follow relations from the server ("net.ihago.relation.srv.relation"). Each user's RelationInfo
 * is made on first ask; the relations not known yet are asked for together once the current main
 * thread task is done, and asked again on the next ask after a failure. A follow that makes or
 * ends a friendship reloads the friend list.
 */
public class RelationServiceImpl implements IRelationService {
    private static final String TAG = "RelationService";

    private final Map<Long, RelationInfo> mInfos = new HashMap<>();
    /** The uids whose relation the server told, and those waiting to be asked for. */
    private final Set<Long> mKnown = new HashSet<>();
    private final Set<Long> mToAsk = new LinkedHashSet<>();
    private final Runnable mAsk = this::ask;

    @Override
    public synchronized RelationInfo getRelationLocal(long uid) {
        RelationInfo info = mInfos.get(uid);
        if (info == null) {
            info = new RelationInfo(uid);
            mInfos.put(uid, info);
        }
        if (uid > 0 && uid != AccountUtil.getUid() && !mKnown.contains(uid) && mToAsk.add(uid) && mToAsk.size() == 1) {
            YYTaskExecutor.postToMainThread(mAsk);
        }
        return info;
    }

    private void ask() {
        List<Long> uids;
        synchronized (this) {
            uids = new ArrayList<>(mToAsk);
            mToAsk.clear();
            mKnown.addAll(uids);
        }
        Reply<GetRelationRes> reply = new Reply<>(res -> {
            for (RelationItem item : res.items) {
                apply(getRelationLocal(item.uid), item);
            }
        }, (code, msg) -> {
            MLog.error(TAG, "relations not fetched: %d %s", code, msg);
            synchronized (this) {
                mKnown.removeAll(uids);
            }
        });
        ProtoManager.getInstance().sendRpc(new GetRelationReq.Builder().uids(uids).build(), GetRelationRes.ADAPTER, reply);
    }

    /** Sets the relation the server told: the path first, so that relation observers see it. */
    static void apply(RelationInfo info, RelationItem item) {
        info.setValue("ePath", item.path);
        info.setValue("relation", Relation.values()[item.relation]);
    }

    /** Applies a changed relation; the friend list is loaded again when a friendship began or ended. */
    static void applyChange(RelationInfo info, RelationItem item) {
        boolean wasFriend = info.isFriend();
        apply(info, item);
        if (wasFriend != info.isFriend()) {
            ServiceManagerProxy.getService(IFriendServices.class).reqFriendList(true);
        }
    }

    @Override
    public void requestFollow(RelationInfo relationInfo, int ePath) {
        requestFollow(relationInfo, ePath, null);
    }

    @Override
    public void requestFollow(RelationInfo relationInfo, int ePath, IBooleanCallback callback) {
        Reply<FollowRes> reply = new Reply<>(res -> {
            applyChange(relationInfo, res.item);
            if (callback != null) {
                callback.onResult(true);
            }
        }, (code, msg) -> {
            MLog.error(TAG, "follow %d failed: %d %s", relationInfo.getUid(), code, msg);
            if (callback != null) {
                callback.onResult(false);
            }
        });
        ProtoManager.getInstance().sendRpc(new FollowReq.Builder().uid(relationInfo.getUid()).path(ePath).build(),
                FollowRes.ADAPTER, reply);
    }
}
