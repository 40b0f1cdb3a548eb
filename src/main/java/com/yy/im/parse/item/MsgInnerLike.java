package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * The sender liked the current user: a system tip in their chat (like{txt}, or the default
 * text), and a notification.
 */
public class MsgInnerLike extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerLike(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject like = msgObject(item, "like");
        MessageBuilder builder = tipRow(item, like != null ? like.optString("txt") : "", R.string.tips_im_like_you);
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_USER_CHAT));
        return builder;
    }
}
