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
 * The sender accepted the current user's friend request: the sender becomes a new friend, the
 * friend list is fetched again, and the chat gets a system tip (agree{txt}, or the default text)
 * with a notification.
 */
public class MsgInnerAgreeFriend extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerAgreeFriend(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        IFriendServices friendServices = ctlCallback.getServiceManager().getService(IFriendServices.class);
        if (friendServices != null) {
            friendServices.addNewFriendUid(item.getFromUid());
            friendServices.reqFriendList(false);
        }
        JSONObject agree = msgObject(item, "agree");
        MessageBuilder builder = tipRow(item, agree != null ? agree.optString("txt") : "", R.string.tips_im_friend_agreed);
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_SYSTEM));
        return builder;
    }
}
