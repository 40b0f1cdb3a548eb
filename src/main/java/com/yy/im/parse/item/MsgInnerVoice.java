package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A voice message: voice{url, duration} (duration in seconds). Row contentType 3 with the audio
 * url in reserve1 and the duration in reserveInt1.
 */
public class MsgInnerVoice extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerVoice(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject voice = msgObject(item, "voice");
        if (voice == null) {
            return null;
        }
        MessageBuilder builder = receivedRow(item)
                .contentType(3)
                .reserve1(voice.optString("url"))
                .reverseInt1(voice.optInt("duration"));
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_USER_CHAT));
        return builder;
    }
}
