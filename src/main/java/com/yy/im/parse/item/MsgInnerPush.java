package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * An operations push: push{title, txt, url, jump_url} becomes an official notice row (msgType 1)
 * and a notice, shown in the foreground too when the push payload asks (display_front).
 */
public class MsgInnerPush extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;
    private final String key;

    public MsgInnerPush(IMsgParseCtlCallback ctlCallback) {
        this(ctlCallback, "push");
    }

    /** For official notices of the same shape under another key. */
    protected MsgInnerPush(IMsgParseCtlCallback ctlCallback, String key) {
        this.ctlCallback = ctlCallback;
        this.key = key;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject push = msgObject(item, key);
        if (push == null) {
            return null;
        }
        MessageBuilder builder = officialRow(item, push);
        ctlCallback.showNotification(item, pushSource(item, SOURCE_SYSTEM), displayFront(item));
        return builder;
    }
}
