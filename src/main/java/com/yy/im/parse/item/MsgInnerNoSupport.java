/*
 * Turns a message of an unsupported type into a plain-text placeholder. A missing payload yields
 * an empty builder, a payload whose isShow is false or absent yields null so nothing is shown, and
 * any other payload yields a builder filled with the payload's tip or a default resource string.
 */
package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;

import org.json.JSONObject;

public class MsgInnerNoSupport extends IImMsgParse {
    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData msgData) {
        Pair<JSONObject, JSONObject> jsons = ImMsgUtils.parseMsgJson(msgData.getMsg());
        JSONObject msgObj = jsons.first;
        JSONObject payLoadObj = jsons.second;


        MessageBuilder messageBuilder = MessageBuilder.newInstance();
        if (payLoadObj == null) {
            return messageBuilder;
        }
        // isShow defaults to false, so a payload without this key hides the message.
        boolean isShow = payLoadObj.optBoolean("isShow", false);
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "未支持的消息类型 isShow=%s", isShow);
        }
        if (!isShow) {
            return null;
        }
        String tips = payLoadObj.optString("tip");
        if (StringUtils.isEmpty(tips)) {
            tips = ResourceUtils.getString(R.string.tip_not_support_message_type);
        }
        // The send time is used for both the client and the server time. The message is marked as
        // received, and the sequence string is parsed into the message id with content type 1.
        messageBuilder.content(tips)
                .clientSendTime(msgData.getSendTime()).sendTime(msgData.getSendTime())
                .sendByMe(false)
                .msgId(StringUtils.parseLong(msgData.getSeq()))
                .sessionId(msgData.getSessionId())
                .contentType(1)
                .uid(msgData.getFromUid());
        return messageBuilder;
    }
}
