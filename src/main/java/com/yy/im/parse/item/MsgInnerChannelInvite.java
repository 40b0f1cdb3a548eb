/*
 * Turns a channel-invite IM message into a chat record plus notifications. parseMsg reads the
 * envelope's channel object. When it is present, the method fills a MessageBuilder with msgType 35
 * and the room id, title, token and source, and asks ctlCallback for a default system
 * notification. While the app is in the foreground it also dispatches CHANNEL_INVITE_TOAST with a
 * Bundle that describes the room.
 */
package com.yy.im.parse.item;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

public class MsgInnerChannelInvite extends IImMsgParse {

    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerChannelInvite(IMsgParseCtlCallback callback) {
        this.ctlCallback = callback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msg = pair.first;
        MessageBuilder messageBuilder = MessageBuilder.newInstance();

        JSONObject channelObject = msg.optJSONObject("channel");

        // Without a channel object, nothing is filled or shown and an empty builder is returned.
        if (null != channelObject) {
            String text = channelObject.optString("text");
            String layer = channelObject.optString("layer");
            // An empty text falls back to the localized invite string, so the record always has
            // visible content.
            messageBuilder.content(TextUtils.isEmpty(text) ? ResourceUtils.getString(R.string.tips_channel_invite_im_content) : text)
                    .clientSendTime(item.getSendTime()).sendTime(item.getSendTime()).sendByMe(false)
                    .msgId(StringUtils.parseLong(item.getSeq())).sessionId(item.getSessionId())
                    .msgType(35).uid(item.getFromUid()).
                    roomId(channelObject.optString("roomid")).roomName(channelObject.optString("room_title"))
                    .roomPwdToken(channelObject.optString("room_token")).roomSource(channelObject.optString("room_source"));

            // The notification text also falls back, to the invite toast string, when the push
            // content is empty; SOURCE_SYSTEM is passed as its source.
            ctlCallback.showDefaultNotification(item, TextUtils.isEmpty(item.getPushContent()) ? ResourceUtils.getString(R.string.tips_channel_invite_toast) : item.getPushContent(), "", SOURCE_SYSTEM);

            // The toast is sent only while the app is in the foreground; the system notification
            // above is requested in either state.
            if (RuntimeContext.sIsForeground) {
                Message toastMsg = Message.obtain();
                toastMsg.what = BaseMsgDef.CHANNEL_INVITE_TOAST;
                Bundle bundle = new Bundle();
                bundle.putString("roomId", channelObject.optString("roomid"));
                bundle.putLong("fromUid", item.getFromUid());
                bundle.putString("roomPwdToken", channelObject.has("room_token") ? channelObject.optString("room_token") : "");
                // The toast content comes from layer, not from text, so it can differ from the
                // chat record's content.
                bundle.putString("content", layer);
                // The envelope's integer source is sent as a string, so 5 becomes "5", and a
                // missing source becomes "0".
                bundle.putString("source", String.valueOf(msg.optInt("source")));
                toastMsg.obj = bundle;
                MsgDispatcher.getInstance().sendMessage(toastMsg);
            }
        }
        return messageBuilder;
    }
}
