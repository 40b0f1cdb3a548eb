/*
 * Builds a voice-room invite message (message type 30) from the "vchat" object, carrying room id,
 * title, owner avatar, image, packet id, room token and an optional family invite link. It also
 * shows a system notification. While the app is in the foreground, it dispatches
 * `VOICE_ROOM_INVITE_TOAST` with the room id, sender, token, source and invite link. Without a
 * "vchat" object the builder is returned unset and nothing is shown.
 */
package com.yy.im.parse.item;

import android.os.Bundle;
import android.os.Message;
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

/**
 *私信推送过来的红包邀请
 */
public class MsgInnerRedPacketInvite extends IImMsgParse {
    /**
     * Used only to show the notification.
     */
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerRedPacketInvite(IMsgParseCtlCallback callback) {
        this.ctlCallback = callback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {

        Pair<JSONObject, JSONObject> jsonPair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msgJson = jsonPair.first;
        JSONObject payloadJson = jsonPair.second;
        MessageBuilder messageBuilder = MessageBuilder.newInstance();
        // Both lookups are null-safe, so a missing outer JSON simply leaves the builder empty.
        JSONObject vchatObj = msgJson == null ? null : msgJson.optJSONObject("vchat");

        JSONObject familyObj = msgJson == null ? null : msgJson.optJSONObject("family");
        if (null != vchatObj) {

            messageBuilder.content(ResourceUtils.getString(R.string.tips_channel_invite_im_content))
                    .clientSendTime(item.getSendTime())
                    .sendTime(item.getSendTime())
                    .sendByMe(false)
                    .msgId(StringUtils.parseLong(item.getSeq()))
                    .sessionId(item.getSessionId())
                    .msgType(30)
                    .uid(item.getFromUid())
                    .roomId(vchatObj.optString("roomid"))
                    .imageUrl(vchatObj.optString("img_url"))
                    .reserve1(vchatObj.optString("packet_id"))
                    .roomName(vchatObj.optString("room_title"))
                    .roomHostAvatar(vchatObj.optString("owner_avatar"))
                    //房间密码验证
                    .roomPwdToken(vchatObj.optString("room_token"))
                    .reserve2(familyObj != null ? familyObj.optString("inviteUrl", "") : "");


            // The notification is shown whether the app is in the foreground or not. Only the
            // toast below depends on it.
            ctlCallback.showDefaultNotification(item, ResourceUtils.getString(R.string.tips_channel_invite_toast), "", SOURCE_SYSTEM);

            // The toast message is sent only while the app is visible.
            if (RuntimeContext.sIsForeground) {

                Message msg = Message.obtain();
                msg.what = BaseMsgDef.VOICE_ROOM_INVITE_TOAST;
                Bundle bundle = new Bundle();
                bundle.putString("roomId", vchatObj.optString("roomid"));
                bundle.putLong("fromUid", item.getFromUid());
                //房间密码验证
                bundle.putString("roomPwdToken", vchatObj.has("room_token") ? vchatObj.optString("room_token") : "");
                // `msgJson` cannot be null here, because `vchatObj` is only non-null when it is
                // present.
                bundle.putString("source", String.valueOf(msgJson.optInt("source")));
                bundle.putString("inviteUrl", familyObj != null ? familyObj.optString("inviteUrl", "") : "");

                msg.obj = bundle;
                MsgDispatcher.getInstance().sendMessage(msg);
            }

        }
        return messageBuilder;
    }
}
