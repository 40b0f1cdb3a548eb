package com.yy.im.module.room;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.im.utils.TimeUtils;

/**
 * Sweeps the current user's stored messages and deletes those whose time to live (ttl, in
 * seconds from the send time) has run out.
 */
public class ExpiredMsgFilter {
    private static final String TAG = "ExpiredMsgFilter";

    public void checkExpired() {
        IDBService dbService = ServiceManagerProxy.getService(IDBService.class);
        MyBox<ImMessageDBBean> box = dbService != null ? dbService.boxForCurUser(ImMessageDBBean.class) : null;
        if (box == null) {
            return;
        }
        box.getAll(list -> {
            if (list == null) {
                return;
            }
            long now = TimeUtils.getCurrentTime();
            for (ImMessageDBBean msg : list) {
                if (msg != null && isExpired(msg, now)) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "delete expired msg %d ttl %d", msg.getMsgId(), msg.getTtl());
                    }
                    box.deleteItem(msg);
                }
            }
        });
    }

    static boolean isExpired(ImMessageDBBean msg, long now) {
        return msg.getTtl() > 0 && msg.getSendTime() + msg.getTtl() * 1000L <= now;
    }
}
