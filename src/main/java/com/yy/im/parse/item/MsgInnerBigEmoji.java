package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A big emoji (sticker) a user sent: bigemoji{id, url, name}. Row contentType 5 with the sticker
 * url as image, its id in reserve1 and its name as content.
 */
public class MsgInnerBigEmoji extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerBigEmoji(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject emoji = msgObject(item, "bigemoji");
        if (emoji == null) {
            return null;
        }
        MessageBuilder builder = receivedRow(item)
                .contentType(5)
                .content(emoji.optString("name"))
                .imageUrl(emoji.optString("url"))
                .reserve1(emoji.optString("id"));
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_USER_CHAT));
        return builder;
    }
}
