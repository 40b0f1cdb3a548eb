/*
 * Keeps the set of blocked uids in memory. The constructor registers for N_BLACK_UID and asks the
 * server for the full list, and both the reply and each notification add to the same set.
 * isInBlacklist and getBlacklist only read it, and nothing removes a uid.
 */
package com.yy.hiyo.service;

import com.yy.base.logger.MLog;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.relation.base.blacklist.BlacklistInfo;
import com.yy.hiyo.relation.base.blacklist.IBlacklistService;

import net.ihago.relation.srv.relation.GetBlacklistReq;
import net.ihago.relation.srv.relation.GetBlacklistRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The users the current user blocked: fetched from the server ("net.ihago.relation.srv.relation")
 * when the service is created, plus each uid that N_BLACK_UID announces as blocked since.
 */
public class BlacklistServiceImpl implements IBlacklistService, INotify {
    /**
     * A set, so a uid that is both fetched and announced is kept once; copy-on-write lets reads
     * run while the reply or a notification adds.
     */
    private final Set<Long> mUids = new CopyOnWriteArraySet<>();

    public BlacklistServiceImpl() {
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_BLACK_UID, this);
        // A failed fetch is only logged and not retried here, leaving just the uids that
        // notifications added.
        Reply<GetBlacklistRes> reply = new Reply<>(res -> mUids.addAll(res.uids),
                (code, msg) -> MLog.error("BlacklistService", "blacklist not fetched: %d %s", code, msg));
        ProtoManager.getInstance().sendRpc(new GetBlacklistReq(), GetBlacklistRes.ADAPTER, reply);
    }

    @Override
    public void notify(Notification notification) {
        // Notifications whose extObj is not a Long are ignored.
        if (notification.id == NotificationDef.N_BLACK_UID && notification.extObj instanceof Long) {
            mUids.add((Long) notification.extObj);
        }
    }

    @Override
    public BlacklistInfo isInBlacklist(long uid) {
        return new BlacklistInfo(mUids.contains(uid));
    }

    @Override
    public List<Long> getBlacklist() {
        // Returns a copy, so callers cannot change the set.
        return new ArrayList<>(mUids);
    }
}
