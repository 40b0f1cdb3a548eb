package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A post-area notice: the notify object is kept as JSON in a notice card row (msgType 42,
 * contentType 17), with a notice shown in the foreground too when the payload asks.
 */
public class MsgInnerBBSCommonNotify extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerBBSCommonNotify(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject notify = msgObject(item, "notify");
        if (notify == null) {
            return null;
        }
        MessageBuilder builder = receivedRow(item)
                .msgType(42)
                .contentType(17)
                .content(notify.toString());
        ctlCallback.showNotification(item, pushSource(item, SOURCE_SYSTEM), displayFront(item));
        return builder;
    }
}
