package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.hiyo.relation.base.friend.IFriendServices;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * The sender and the current user follow each other now: the friend list is fetched again and
 * the chat gets a system tip (friend{txt}, or the default text) with a notification.
 */
public class MsgInnerFriend extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerFriend(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        IFriendServices friendServices = ctlCallback.getServiceManager().getService(IFriendServices.class);
        if (friendServices != null) {
            friendServices.reqFriendList(false);
        }
        JSONObject friend = msgObject(item, "friend");
        MessageBuilder builder = tipRow(item, friend != null ? friend.optString("txt") : "", R.string.tips_im_became_friends);
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_SYSTEM));
        return builder;
    }
}
