/*
 * Turns an em payload into a received chat row and raises the chat notification, both only when
 * the em object is present.
 */
package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * An interactive (animated) emoji a user sent: em{type, content}. Row contentType 4 with the
 * emoji content and its type in reserveInt1.
 */
public class MsgInnerEm extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerEm(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject em = msgObject(item, "em");
        // Without an em object, parsing stops with no row and no notification.
        if (em == null) {
            return null;
        }
        // The org.json opt getters store an empty string for a missing content and 0 for a missing
        // type.
        MessageBuilder builder = receivedRow(item)
                .contentType(4)
                .content(em.optString("content"))
                .reverseInt1(em.optInt("type"));
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_USER_CHAT));
        return builder;
    }
}
