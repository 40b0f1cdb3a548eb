package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;
import com.yy.im.parse.PostParseUtils;

import org.json.JSONObject;

/**
 * A new post of someone the user follows: the post object (see PostParseUtils) becomes a post
 * card row (msgType 58) with its cover, text, picture count, time and like state, and a notice.
 */
public class MsgInnerBBSAttention extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerBBSAttention(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject post = msgObject(item, "post");
        if (post == null) {
            return null;
        }
        MessageBuilder builder = receivedRow(item).msgType(58);
        PostParseUtils.parsePost(builder, post.toString());
        ctlCallback.showNotification(item, pushSource(item, SOURCE_SYSTEM), displayFront(item));
        return builder;
    }
}
