package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.base.utils.StringUtils;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.UidUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * Parses a plain "pictxt" message with text, image url and jump url.
 */
public class MsgInnerTxtPic extends IImMsgParse {
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerTxtPic(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData temp) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(temp.getMsg());
        JSONObject jsonObject = pair.first;
        JSONObject setJson = pair.second;
        MessageBuilder msgBuilder = MessageBuilder.newInstance();
        if (jsonObject != null) {
            JSONObject ok = jsonObject.optJSONObject("pictxt");
            if (ok != null) {
                String content = ok.optString("txt");
                String url = ok.optString("url");
                String jumpUrl = ok.optString("jump_url");
                msgBuilder.content(content).
                        clientSendTime(temp.getSendTime()).
                        sendTime(temp.getSendTime()).
                        sendByMe(false).
                        msgId(StringUtils.parseLong(temp.getSeq())).
                        sessionId(temp.getSessionId()).
                        contentType(7).
                        uid(temp.getFromUid()).
                        imageUrl(url).
                        jumpUrl(jumpUrl);
                // Special-uid senders get msgType 1 and an immediate default notification with
                // push source "10". Others get type 29 and no notification here.
                if (UidUtils.isSpecialUid(temp.getFromUid())) {
                    msgBuilder.msgType(1);
                    ctlCallback.showDefaultNotification(temp, temp.getPushContent(), "", "10");
                } else {
                    msgBuilder.msgType(29);
                }
            }
        }
        // The builder is empty when the body or its pictxt object is missing.
        return msgBuilder;
    }
}
