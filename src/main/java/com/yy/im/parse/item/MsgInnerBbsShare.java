package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A shared post or tag: share{id, type, url, jump_url, title, subtitle, content, avatar, source,
 * serial, avatars[]}. Row msgType 57 (the post share card): title reserve1, subtitle reserve2,
 * type reserve3, poster avatar reserve5, id as gameId, source as fromType (6 post, 7 tag), the
 * member count in serial and the member avatars joined by ",," in extra.
 */
public class MsgInnerBbsShare extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerBbsShare(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject share = msgObject(item, "share");
        if (share == null) {
            return null;
        }
        StringBuilder avatars = new StringBuilder();
        JSONArray array = share.optJSONArray("avatars");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (i > 0) {
                avatars.append(",,");
            }
            avatars.append(array.optString(i));
        }
        MessageBuilder builder = receivedRow(item)
                .msgType(57)
                .contentType(1)
                .content(share.optString("content"))
                .gameId(share.optString("id"))
                .imageUrl(share.optString("url"))
                .jumpUrl(share.optString("jump_url"))
                .reserve1(share.optString("title"))
                .reserve2(share.optString("subtitle"))
                .reserve3(share.optString("type"))
                .reserve5(share.optString("avatar"))
                .fromType(share.optInt("source"))
                .serial(share.optString("serial"))
                .extra(avatars.toString());
        ctlCallback.showNotification(item, pushSource(item, "1017"), false);
        return builder;
    }
}
