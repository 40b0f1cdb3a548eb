package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.appbase.account.AccountUtil;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;

import org.json.JSONObject;

/**
 * A post was liked: like{postid, owner_uid, liker_nick, owner_nick}. Row msgType 62 with the post
 * id, the post owner as toUserId, the liker's nick in reserve1 and the owner's in reserve2. The
 * liker's own echo is stored as sent by me.
 */
public class MsgInnerPostLike extends IImMsgParse {

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject like = msgObject(item, "like");
        if (like == null) {
            return null;
        }
        return receivedRow(item)
                .sendByMe(item.getFromUid() == AccountUtil.getUid())
                .msgType(62)
                .contentType(1)
                .postId(like.optString("postid"))
                .toUserId(like.optLong("owner_uid"))
                .reserve1(like.optString("liker_nick"))
                .reserve2(like.optString("owner_nick"));
    }
}
