package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A post notice about someone the user follows: the post object is kept as JSON in a row of
 * msgType 42 (as MsgInnerBbsNotice), with a notice, in the foreground only when the payload asks.
 */
public class MsgInnerBbsFollowNotice extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerBbsFollowNotice(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject post = msgObject(item, "post");
        if (post == null) {
            return null;
        }
        MessageBuilder builder = receivedRow(item)
                .msgType(42)
                .content(post.toString());
        ctlCallback.showNotification(item, pushSource(item, SOURCE_SYSTEM), displayFront(item));
        return builder;
    }
}
