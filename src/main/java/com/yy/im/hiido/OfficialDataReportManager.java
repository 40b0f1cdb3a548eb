package com.yy.im.hiido;

import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * Statistics of official-account messages.
 */
public final class OfficialDataReportManager {
    public static final OfficialDataReportManager INSTANCE = new OfficialDataReportManager();

    private OfficialDataReportManager() {
    }

    /**
     * One official message was shown.
     *
     * @param source   where it was shown ("3": the floating toast)
     * @param isRead   whether the user had read it before
     * @param showType how it was shown (4: floating toast)
     * @param count    how many messages the showing held
     */
    public void reportMsgShow(String said, String msgId, String source, boolean isRead, int showType, int count) {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799")
                .put("function_id", "official_msg_show")
                .put("said", said)
                .put("msg_id", msgId)
                .put("source", source)
                .put("is_read", isRead ? "1" : "0")
                .put("show_type", String.valueOf(showType))
                .put("msg_num", String.valueOf(count)));
    }
}
