/*
 * Stores a channel invitation as a room row carrying the room id, title, password token and
 * source, and raises a notification. A message without a channel object is dropped with neither.
 */
package com.yy.im.parse.item;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yy.base.utils.ResourceUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A channel member invites the user to join the channel: channel{text, roomid, room_title,
 * room_token, room_source}. Stored as a channel invite row (msgType 35, as MsgInnerChannelInvite)
 * with a notification, but no in-app banner.
 */
public class MsgInnerChannelInviteShare extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerChannelInviteShare(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject channel = msgObject(item, "channel");
        if (channel == null) {
            return null;
        }
        // optString gives an empty string for a missing key, so both absent and empty text fall
        // back to the default invite text.
        String text = channel.optString("text");
        MessageBuilder builder = receivedRow(item)
                .msgType(35)
                .content(TextUtils.isEmpty(text) ? ResourceUtils.getString(R.string.tips_channel_invite_im_content) : text)
                .roomId(channel.optString("roomid"))
                .roomName(channel.optString("room_title"))
                .roomPwdToken(channel.optString("room_token"))
                .roomSource(channel.optString("room_source"));
        // The notification text is chosen separately from the row text: an empty push content uses
        // the invite toast string even when the channel text is set.
        ctlCallback.showDefaultNotification(item, TextUtils.isEmpty(item.getPushContent())
                ? ResourceUtils.getString(R.string.tips_channel_invite_toast) : item.getPushContent(), "",
                pushSource(item, SOURCE_SYSTEM));
        return builder;
    }
}
