package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * An official notice about a report: report{title, content, serial, type}. Type 0 (the result of
 * a report the user made) gives msgType 8, type 1 (a warning about the user) msgType 10; both
 * carry the report title and content, which rows of these types must have.
 */
public class MsgInnerReport extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerReport(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject report = msgObject(item, "report");
        if (report == null) {
            return null;
        }
        MessageBuilder builder = receivedRow(item)
                .msgType(report.optInt("type") == 1 ? 10 : 8)
                .contentType(1)
                .content(report.optString("content"))
                .reportTitle(report.optString("title"))
                .reportContent(report.optString("content"))
                .serial(report.optString("serial"));
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_SYSTEM));
        return builder;
    }
}
