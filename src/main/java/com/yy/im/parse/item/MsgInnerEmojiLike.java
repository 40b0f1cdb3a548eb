package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * The sender liked an emoji the current user sent: a system tip in their chat
 * (emoji_like{txt}, or the default text), and a notification.
 */
public class MsgInnerEmojiLike extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerEmojiLike(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject like = msgObject(item, "emoji_like");
        MessageBuilder builder = tipRow(item, like != null ? like.optString("txt") : "", R.string.tips_im_emoji_like);
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_USER_CHAT));
        return builder;
    }
}
