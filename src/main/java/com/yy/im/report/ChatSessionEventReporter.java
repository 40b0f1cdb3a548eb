package com.yy.im.report;

import com.yy.framework.core.MsgDispatcher;
import com.yy.im.model.ChatSession;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * The Messages tab's statistics (event 20023781). Taps and long presses are reported at once; the
 * tab's counts on show and the arrival of rows go to ChatSessionReportController, which reports
 * what arrives while the app starts in one go.
 */
public final class ChatSessionEventReporter {
    public static final ChatSessionEventReporter INSTANCE = new ChatSessionEventReporter();
    static final String EVENT_ID = "20023781";

    private ChatSessionEventReporter() {
    }

    static HiidoEvent event(String functionId) {
        return HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId);
    }

    /** The tab opened with so many rows, unread messages and rows showing an unread dot. */
    public void reportEnterListCount(int listCount, int unreadCount, int unreadRedCount) {
        MsgDispatcher.getInstance().sendMessage(ImModuleMsgDef.IM_CHAT_SESSION_SHOW,
                new int[]{listCount, unreadCount, unreadRedCount});
    }

    /** The tab closed with so many rows, unread messages and rows showing an unread dot. */
    public void reportExitListCount(int listCount, int unreadCount, int unreadRedCount) {
        HiidoStatis.reportEvent(counts(event("message_list_exit"), listCount, unreadCount, unreadRedCount));
    }

    static HiidoEvent counts(HiidoEvent event, int listCount, int unreadCount, int unreadRedCount) {
        return event.put("message_amount", String.valueOf(listCount))
                .put("message_amount_unread", String.valueOf(unreadCount))
                .put("message_amount_red", String.valueOf(unreadRedCount));
    }

    /** A 1:1 chat row was tapped: its peer, unread count and the strategy that brought it. */
    public void reportPersonalUnreadClick(long uid, int unreadCount, int strategyType) {
        HiidoStatis.reportEvent(event("personal_unread_click")
                .put("act_uid", String.valueOf(uid))
                .put("message_uit_amount_unread", String.valueOf(unreadCount))
                .put("strategy_type", String.valueOf(strategyType)));
    }

    /** Any row was tapped: its kind and account. */
    public void reportMessageAccountClick(ChatSession session) {
        HiidoStatis.reportEvent(event("message_account_click")
                .put("message_group_type", String.valueOf(session.getSessionType()))
                .put("act_uid", String.valueOf(session.getUid())));
    }

    /** An item of a row's long-press menu was chosen; type: 1 delete, 2 ignore unread, 3 join game. */
    public void reportLongPressClick(ChatSession session, String type) {
        HiidoStatis.reportEvent(event("message_press_click")
                .put("message_group_type", String.valueOf(session.getSessionType()))
                .put("message_press_type_detail", type));
    }

    /** A row was made or updated by a new message now. */
    public void addReportMessageTimeArrived(ChatSession session) {
        if (session != null) {
            MsgDispatcher.getInstance().sendMessage(ImModuleMsgDef.IM_CHAT_SESSION_ARRIVE,
                    session.getSessionType(), 0, null);
        }
    }
}
