package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.appbase.account.AccountUtil;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A gift given in a 1:1 chat: gift{id, name, icon, count}. Row msgType 50: gift name as content,
 * icon as image, gift id in reserve1, count in reserveInt1. The echo of the current user's own
 * gift comes back too and is stored as sent by me, without a notification.
 */
public class MsgInnerImGift extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerImGift(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject gift = msgObject(item, "gift");
        if (gift == null) {
            return null;
        }
        boolean byMe = item.getFromUid() == AccountUtil.getUid();
        MessageBuilder builder = receivedRow(item)
                .sendByMe(byMe)
                .msgType(50)
                .contentType(1)
                .content(gift.optString("name"))
                .imageUrl(gift.optString("icon"))
                .reserve1(gift.optString("id"))
                .reverseInt1(gift.optInt("count", 1));
        if (!byMe) {
            ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_USER_CHAT));
        }
        return builder;
    }
}
