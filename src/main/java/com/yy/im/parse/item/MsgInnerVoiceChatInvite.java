/*
 * Parses a voice room invite from the body's "vchat" object, with an optional "family" object
 * supplying an invite url. After filling the builder, it reads push_source and room_source from
 * the push payload. It then shows a notification whose text includes a channel name: the channel
 * service supplies the name when a room id exists, otherwise the invite's room title is used. When
 * the app is in the foreground it also dispatches a VOICE_ROOM_INVITE_TOAST message carrying a
 * Bundle of room data. Without a "vchat" object none of this runs and an empty builder is
 * returned.
 */
package com.yy.im.parse.item;

import android.os.Bundle;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.channel.base.IChannelCenterService;
import com.yy.hiyo.channel.base.bean.ChannelInfo;
import com.yy.hiyo.channel.base.service.IDataService;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName MsgInnerVoiceChatInvite
 * @Description 语音房邀请
 */
public class MsgInnerVoiceChatInvite extends IImMsgParse {
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerVoiceChatInvite(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject jsonObject = pair.first;
        JSONObject setJson = pair.second;
        MessageBuilder msgBuilder = MessageBuilder.newInstance();
        // A null body makes both objects null, which skips all the work below.
        JSONObject inviteObject = jsonObject == null ? null : jsonObject.optJSONObject("vchat");
        JSONObject familyInfo = jsonObject == null ? null : jsonObject.optJSONObject("family");
        if (null != inviteObject) {
            String familyInviteRoomUrl = "";
            if (familyInfo != null) {
                // Defaults to an empty string; the same value goes into reserve2 and, in the
                // foreground, into the bundle's inviteUrl.
                familyInviteRoomUrl = familyInfo.optString("inviteUrl", "");
            }
            // Content falls back to a localized invite string when the invite has no "content"
            // key.
            msgBuilder.content(inviteObject.optString("content", ResourceUtils.getString(R.string.tips_channel_invite_im_content))).
                    clientSendTime(item.getSendTime()).
                    sendTime(item.getSendTime()).
                    sendByMe(false).
                    msgId(StringUtils.parseLong(item.getSeq())).
                    sessionId(item.getSessionId()).
                    msgType(23).//语音房邀请消息
                    uid(item.getFromUid()).
                    roomId(inviteObject.optString("roomid")).
                    roomName(inviteObject.optString("room_title")).
                    roomHostAvatar(inviteObject.optString("owner_avatar")).
                    roomPwdToken(inviteObject.optString("room_token")).
                    isSameCity(inviteObject.optBoolean("same_city")).
                    sameCityLatLng(inviteObject.optString("same_city_latlng")).
                    reserve2(familyInviteRoomUrl);
            // Defaults to the system source, unlike MsgInnerTxt, which defaults to user chat; a
            // non-empty push_source in the payload overrides it.
            String pushSource = SOURCE_SYSTEM;
            String roomSource = "";
            if (StringUtils.isNotEmpty(item.getPushPayload())) {
                try {
                    JSONObject pushPayloadObject = JsonParser.obtainJSONObject(item.getPushPayload());
                    if (StringUtils.isNotEmpty(pushPayloadObject.optString("push_source"))) {
                        pushSource = pushPayloadObject.optString("push_source");
                    }
                    if (pushPayloadObject.optJSONObject("vchat") != null) {
                        JSONObject vchatObj = pushPayloadObject.optJSONObject("vchat");
                        // roomSource stays empty unless the payload has a "vchat" object. When
                        // present, it is stored on the builder and reused in the foreground
                        // bundle.
                        roomSource = vchatObj.optString("room_source");
                        msgBuilder.roomSource(roomSource);
                    }
                } catch (JSONException e) {
                    // On a parse failure the defaults are kept, and the notification below is
                    // still shown.
                    MLog.error(TAG, "parse push payload error");
                }
            }
            String roomId = inviteObject.optString("roomid");
            String roomTitle = inviteObject.optString("room_title");
            // Only a non-empty room id triggers the asynchronous channel lookup. Without a room
            // id, or when the channel service is unavailable, the notification is shown at once
            // with room_title, which may be empty.
            if (StringUtils.isNotEmpty(roomId)) {
                IChannelCenterService channelCenterService = ServiceManagerProxy.getServiceManager().getService(IChannelCenterService.class);
                if (channelCenterService != null) {
                    // The anonymous callback can only capture effectively final locals, and
                    // pushSource is reassigned above, so it is copied here first.
                    String finalPushSource = pushSource;
                    channelCenterService.getChannel(roomId).getDataService().getChannelBaseInfo(new IDataService.IGetGroupBaseInfoCallBack() {
                        @Override
                        public void onSuccess(String s, ChannelInfo channelInfo) {
                            // The notification is posted to the main thread rather than shown on
                            // the callback's thread; on success it uses the fetched channel name.
                            YYTaskExecutor.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNotification(item, channelInfo.name, finalPushSource);
                                }
                            });
                        }

                        public void onError(String s, int errorCode, String errorTips, Exception e) {
                            YYTaskExecutor.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On error the invite's room_title is used instead, so a
                                    // failed lookup still produces a notification.
                                    showNotification(item, roomTitle, finalPushSource);
                                }
                            });
                        }
                    });
                } else {
                    showNotification(item, roomTitle, pushSource);
                }
            } else {
                showNotification(item, roomTitle, pushSource);
            }

            // The toast message is dispatched only while the app is in the foreground; the
            // notification above is requested either way.
            if (RuntimeContext.sIsForeground) {
                Message message = Message.obtain();
                message.what = BaseMsgDef.VOICE_ROOM_INVITE_TOAST;
                Bundle bundle = new Bundle();
                bundle.putString("roomId", inviteObject.optString("roomid"));
                bundle.putLong("fromUid", item.getFromUid());
                // The token is an empty string when the invite has no room_token key.
                bundle.putString("roomPwdToken", inviteObject.has("room_token") ? inviteObject.optString("room_token") : "");
                // source is the body's top-level "source" int, 0 when missing, passed on as a
                // string.
                bundle.putString("source", String.valueOf(jsonObject.optInt("source")));
                bundle.putString("room_source", roomSource);
                bundle.putString("inviteUrl", (familyInfo != null) ? familyInfo.optString("inviteUrl", "") : "");
                message.obj = bundle;
                MsgDispatcher.getInstance().sendMessage(message);
            }
        }
        return msgBuilder;
    }

    /**
     * Formats the localized push template with the channel name and sends it as the default
     * notification with an empty second text; a null name from the room title path cannot occur
     * because optString returns an empty string.
     */
    private void showNotification(MsgData msgData, String channelName, String pushSource) {
        ctlCallback.showDefaultNotification(msgData, String.format(ResourceUtils.getString(R.string.tips_channel_invite_push_content), channelName), "", pushSource);
    }
}
