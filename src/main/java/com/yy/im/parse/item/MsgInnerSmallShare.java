/*
 * Turns an incoming share message into a MessageBuilder for the small-image share style. parseMsg
 * splits the raw message text with ImMsgUtils.parseMsgJson into a body object and a set object. It
 * copies the fields of the body's "share" object into the builder, then copies "set_id" from the
 * set object. The notification request through the stored callback is made on every call, even
 * when the body or its "share" object is absent; in that case an empty builder is still returned.
 */
package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

public class MsgInnerSmallShare extends IImMsgParse {
    /**
     * Set by the constructor and used only for the notification request at the end of parseMsg.
     */
    private IMsgParseCtlCallback mCtlCallback;

    public MsgInnerSmallShare(IMsgParseCtlCallback ctlCallback){
        this.mCtlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        // first holds the message body JSON and second the set JSON; the code checks each for null
        // before reading it.
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject jsonObject = pair.first;
        JSONObject setJson = pair.second;

        MessageBuilder msgBuilder = MessageBuilder.newInstance();

        if (jsonObject != null) {
            // 内置小图样式转发消息解析
            JSONObject shareObject = jsonObject.optJSONObject("share");
            if (shareObject != null) {
                String url = shareObject.optString("url");
                String id = shareObject.optString("id");
                String type = shareObject.optString("type");
                String jumpUrl = shareObject.optString("jump_url");
                String title = shareObject.optString("title");
                String subTitle = shareObject.optString("subtitle");
                String content = shareObject.optString("content");
                String smallUrl = shareObject.optString("smallUrl");
                // The opt getters never throw: a missing string key gives an empty string and a
                // missing boolean gives false, so a share object with only some keys still builds.
                int source = shareObject.optInt("source", 0);
                boolean isSameCity = shareObject.optBoolean("is_circle");
                String pluginId = shareObject.optString("plugin_id", "");
                boolean isMultiVideo = shareObject.optBoolean("is_multi_video");
                // The message type comes from the multi-video flag: true gives 63 and false gives
                // 54.
                int videoType = isMultiVideo ? 63 : 54;
                //多人视频不显示 同城匹配图标
                if(isMultiVideo){
                    isSameCity = false;
                }
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "IImMsgParse isMultiVideo:" + isMultiVideo);
                }
                // The send time fills both the client and server timestamps, the message is marked
                // as received, and the seq string is parsed into the numeric message id.
                msgBuilder.content(content).
                        gameId(id).
                        imageUrl(url).
                        jumpUrl(jumpUrl).
                        reserve1(title).
                        reserve2(subTitle).//副标题
                        reserve3(type).
                        reserve4(pluginId).
                        reverse5(smallUrl).
                        isSameCity(isSameCity).
                        fromType(source).
                        clientSendTime(item.getSendTime()).
                        sendTime(item.getSendTime()).
                        sendByMe(false).
                        msgId(StringUtils.parseLong(item.getSeq())).
                        sessionId(item.getSessionId()).
                        contentType(1)
                        .uid(item.getFromUid()).
                        msgType(videoType);
            }
        }
        // set_id is written only when the key exists, so a message without it leaves the builder's
        // set id untouched.
        if (setJson != null) {
            if (setJson.has("set_id")) {
                String setId = setJson.optString("set_id");
                msgBuilder.setId(setId);
            }
        }
        // This runs even when no share object was found, so a notification is requested for every
        // message parsed here.
        mCtlCallback.showNotification(item, "1017", false);
        return msgBuilder;
    }
}
