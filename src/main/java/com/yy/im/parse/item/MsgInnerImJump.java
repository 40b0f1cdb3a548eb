package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * Text with a link: jump{txt, jump_txt, jump_url}. Row msgType 60, contentType 1: the text, the
 * link text in reserve1 and its target in jumpUrl.
 */
public class MsgInnerImJump extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;
    private final String key;

    public MsgInnerImJump(IMsgParseCtlCallback ctlCallback) {
        this(ctlCallback, "jump");
    }

    /** For kinds of the same shape under another key. */
    protected MsgInnerImJump(IMsgParseCtlCallback ctlCallback, String key) {
        this.ctlCallback = ctlCallback;
        this.key = key;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject jump = msgObject(item, key);
        if (jump == null) {
            return null;
        }
        MessageBuilder builder = receivedRow(item)
                .msgType(60)
                .contentType(1)
                .content(jump.optString("txt"))
                .reserve1(jump.optString("jump_txt"))
                .jumpUrl(jump.optString("jump_url"));
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_SYSTEM));
        return builder;
    }
}
