/*
 * Handles a new-friend system message. It records the uid from its "nf" object with the friend
 * service and asks the control callback to show a default system notification with the push
 * content. It then re-requests the friend list and reports the friend count and an add-friend
 * event. It returns null, so no chat message is produced.
 */
package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.hiyo.relation.base.friend.IFriendServices;
import com.yy.hiyo.relation.base.friend.data.FriendInfoList;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

public class MsgInnerNewFriend extends IImMsgParse {
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerNewFriend(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData msgData) {
        Pair<JSONObject, JSONObject> jsons = ImMsgUtils.parseMsgJson(msgData.getMsg());
        JSONObject msgObj = jsons.first;
        JSONObject payLoadObj = jsons.second;

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "NewFriend");
        }
        JSONObject newFriend = msgObj.optJSONObject("nf");
        // The friend service is looked up once and reused below. If it is null, recording the uid
        // and refreshing the list are both skipped, but the notification below still shows.
        IFriendServices iFriendServices = ServiceManagerProxy.getService(IFriendServices.class);
        if (newFriend != null) {
            long uid = newFriend.optLong("uid");
            int ntype = newFriend.optInt("ntype");
            if (iFriendServices != null) {
                iFriendServices.addNewFriendUid(uid);
            }
        }

        // Runs whether or not "nf" was present, with an empty third argument and the system
        // source.
        ctlCallback.showDefaultNotification(msgData, msgData.getPushContent(), "", SOURCE_SYSTEM);
        //  当收到添加好友的通知之后，重新请求一下好友列表
        if (iFriendServices != null) {
            FriendInfoList friendInfoList = iFriendServices.reqFriendList(false);
            // The event key appends the size of the list that reqFriendList(false) returns at this
            // moment; for example, three friends gives KEY_FRIEND_NUM + "_3".
            AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent(AppsFlyerEvent.KEY_FRIEND_NUM + "_" + friendInfoList.getFriendList().size()));
            AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent(AppsFlyerEvent.KEY_ADD_FRIEND_NUM));
        }
        return null;
    }
}
