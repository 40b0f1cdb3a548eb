/*
 * Builds a picture-and-text message from the body's "pictxt" object and carries app launch data in
 * the builder's reserve and extra slots. After the shared fields are set, the sender uid decides
 * the message type. Only the uid 10 branch requests a default notification, and it uses the system
 * source. If the body or its "pictxt" object is missing, an empty builder is returned and no
 * notification is shown.
 */
package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.base.utils.StringUtils;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

public class MsgInnerSocialTxtPic extends IImMsgParse {
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerSocialTxtPic(IMsgParseCtlCallback ctlCallback) {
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
                String packageName = picTxtObject.optString("launch_pkg");
                String nativeUrl = picTxtObject.optString("launch_uri");
                String avatarUrl = picTxtObject.optString("avatar_url");
                String nickName = picTxtObject.optString("user_name");
                String logoUrl = picTxtObject.optString("app_icon_url");
                // Defaults to false and is stored in reserve4 as its string form, for example
                // "true".
                boolean changeSquare = picTxtObject.optBoolean("use_image_size", false);
                // Field mapping: avatar and nickname go to reverse1 and reverse2, the app icon to
                // reserve3, the launch uri to reserve5 and the launch package to extra. Code that
                // reads this message must use the same slots.
                msgBuilder.content(content).
                        clientSendTime(item.getSendTime()).
                        sendTime(item.getSendTime()).
                        sendByMe(false).
                        msgId(StringUtils.parseLong(item.getSeq())).
                        sessionId(item.getSessionId()).
                        contentType(7).
                        uid(item.getFromUid()).
                        imageUrl(url).
                        jumpUrl(jumpUrl).
                        reverse1(avatarUrl).
                        reverse2(nickName).
                        reserve3(logoUrl).// app_icon
                        reserve4(changeSquare + "").
                        reserve5(nativeUrl).// 原生跳转
                        extra(packageName); //app包名
                // Uid 10 gets message type 46 and a system-source notification built from the push
                // content. Every other sender gets type 29, and this parser requests no
                // notification for it.
                if (item.getFromUid() == 10L) {
                    msgBuilder.msgType(46);
                    ctlCallback.showDefaultNotification(item, item.getPushContent(), "", SOURCE_SYSTEM);
                } else {
                    msgBuilder.msgType(29);
                }
            }
        }
        return msgBuilder;
    }
}
