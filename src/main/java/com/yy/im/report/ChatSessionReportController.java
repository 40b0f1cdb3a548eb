package com.yy.im.report;

import android.os.Message;
import android.util.SparseIntArray;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationDef;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * Reports the counts ChatSessionEventReporter hands it: the Messages tab's counts on each show
 * (IM_CHAT_SESSION_SHOW, obj {rows, unread, unread dots}) and the rows made or updated by new
 * messages (IM_CHAT_SESSION_ARRIVE, arg1 the session type). Arrivals before the startup's ten
 * second mark (the stored messages loading) are counted per session type and reported together
 * then, with the tab's counts at that time; later ones are reported one by one.
 */
public class ChatSessionReportController extends DefaultController {
    private final SparseIntArray mStartupArrivals = new SparseIntArray();
    private boolean mStartupFinished;

    public ChatSessionReportController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ImModuleMsgDef.IM_CHAT_SESSION_SHOW && msg.obj instanceof int[]) {
            int[] counts = (int[]) msg.obj;
            HiidoStatis.reportEvent(ChatSessionEventReporter.counts(
                    ChatSessionEventReporter.event("message_list_show"), counts[0], counts[1], counts[2]));
        } else if (msg.what == ImModuleMsgDef.IM_CHAT_SESSION_ARRIVE) {
            if (mStartupFinished) {
                reportArrivals(msg.arg1, 1);
            } else {
                mStartupArrivals.put(msg.arg1, mStartupArrivals.get(msg.arg1) + 1);
            }
        }
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id != NotificationDef.N_STARTUP_FINISHED_AFTER_10_SECONDS || mStartupFinished) {
            return;
        }
        mStartupFinished = true;
        for (int i = 0; i < mStartupArrivals.size(); i++) {
            reportArrivals(mStartupArrivals.keyAt(i), mStartupArrivals.valueAt(i));
        }
        mStartupArrivals.clear();
        ImModule imModule = KvoModuleManager.getModule(ImModule.class);
        if (imModule != null) {
            HiidoStatis.reportEvent(ChatSessionEventReporter.counts(ChatSessionEventReporter.event("message_list_startup"),
                    imModule.getMessageListCount(), imModule.getUnreadMessageCount(), imModule.getUnreadRedCount()));
        }
    }

    private static void reportArrivals(int sessionType, int count) {
        HiidoStatis.reportEvent(ChatSessionEventReporter.event("message_arrive")
                .put("message_group_type", String.valueOf(sessionType))
                .put("message_arrive_amount", String.valueOf(count)));
    }
}
