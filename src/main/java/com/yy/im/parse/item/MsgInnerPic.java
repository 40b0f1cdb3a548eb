/*
 * Reads a pic payload into a received image row and shows the chat notification, returning the
 * builder for the caller to store.
 */
package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A picture a user sent: pic{url, width, height}. Row contentType 2 with the image url and size.
 */
public class MsgInnerPic extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerPic(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject pic = msgObject(item, "pic");
        // A missing pic object yields null, so there is no row and no notification.
        if (pic == null) {
            return null;
        }
        // optInt gives 0 for an absent width or height, so a payload without a size stores a 0 by
        // 0 image, and an absent url stores an empty string.
        MessageBuilder builder = receivedRow(item)
                .contentType(2)
                .imageUrl(pic.optString("url"))
                .imageWidth(pic.optInt("width"))
                .imageHeight(pic.optInt("height"));
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_USER_CHAT));
        return builder;
    }
}
