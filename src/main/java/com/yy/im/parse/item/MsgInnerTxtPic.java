/*
 * Builds a picture-and-text message from the body's "pictxt" object, using its text, image url and
 * jump url. UidUtils.isSpecialUid on the sender picks message type 1 with a system-source
 * notification; any other sender gets type 29 without one. A missing body or "pictxt" object
 * yields an empty builder.
 */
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

public class MsgInnerTxtPic extends IImMsgParse {
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerTxtPic(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject jsonObject = pair.first;
        JSONObject setJson = pair.second;
        MessageBuilder msgBuilder = MessageBuilder.newInstance();
        if (jsonObject != null) {
            JSONObject picTxtObject = jsonObject.optJSONObject("pictxt");
            if (picTxtObject != null) {
                String content = picTxtObject.optString("txt");
                String url = picTxtObject.optString("url");
                String jumpUrl = picTxtObject.optString("jump_url");
                // The shared fields mirror the other parsers: the send time goes into both
                // timestamps, the message is marked as received and the seq string is parsed into
                // the message id.
                msgBuilder.content(content).
                        clientSendTime(item.getSendTime()).
                        sendTime(item.getSendTime()).
                        sendByMe(false).
                        msgId(StringUtils.parseLong(item.getSeq())).
                        sessionId(item.getSessionId()).
                        contentType(7).
                        uid(item.getFromUid()).
                        imageUrl(url).
                        jumpUrl(jumpUrl);
                // MsgInnerSocialTxtPic compares against one fixed uid, but this check asks
                // UidUtils which senders count as special.
                if (UidUtils.isSpecialUid(item.getFromUid())) {
                    msgBuilder.msgType(1);
                    ctlCallback.showDefaultNotification(item, item.getPushContent(), "", SOURCE_SYSTEM);
                } else {
                    msgBuilder.msgType(29);
                }
            }
        }
        return msgBuilder;
    }
}
