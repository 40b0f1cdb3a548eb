package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A guide to connect Facebook or the contacts: bind{txt, type} with type 1 Facebook, 2 contacts.
 * Row msgType 51 with the text and the type in reserveInt1, and a notification.
 */
public class MsgInnerBindPermission extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerBindPermission(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject bind = msgObject(item, "bind");
        if (bind == null) {
            return null;
        }
        MessageBuilder builder = receivedRow(item)
                .msgType(51)
                .contentType(1)
                .content(bind.optString("txt"))
                .reverseInt1(bind.optInt("type"));
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_SYSTEM));
        return builder;
    }
}
