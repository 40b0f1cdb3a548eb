/*
 * Handles an inner IM message that carries an "mf" object. It reads the uid from that object and
 * follows that user through the relation service, using the locally cached relation. It then
 * reports an add-friend event and broadcasts a match notification carrying the uid. No chat
 * message is built, so parseMsg returns null in every case.
 */
package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.push.tips.PushPermissionTipManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.im.parse.IImMsgParse;

import net.ihago.room.srv.follow.EPath;

import org.json.JSONObject;

public class MsgInnerMatchFriend extends IImMsgParse {

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData msgData) {
        Pair<JSONObject, JSONObject> jsons = ImMsgUtils.parseMsgJson(msgData.getMsg());
        JSONObject msgObj = jsons.first;
        JSONObject payLoadObj = jsons.second;
        // When "mf" is absent, nothing happens at all. If "uid" is missing, optLong yields 0, and
        // that 0 is still used for the lookup, the follow and the notification.
        JSONObject matchFriend = msgObj.optJSONObject("mf");
        if (null != matchFriend) {
            long uid = matchFriend.optLong("uid");
            IRelationService service = ServiceManagerProxy.getInstance().getService(IRelationService.class);
            RelationInfo localInfo = service.getRelationLocal(uid);
            // The follow request is built from the local relation info fetched just above, with
            // the "other" path value as its source.
            ServiceManagerProxy.getInstance().getService(IRelationService.class).requestFollow(localInfo, EPath.PATH_OTHER.getValue());
            reportImOldAddFriends();
            // Runs only after the follow request and the reporting, with the followed uid as the
            // notification payload.
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.WEMEET_MATCH, uid));

        }
        return null;
    }


    private void reportImOldAddFriends() {
        // 老IM加好友打点
        AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent().eventId("add_friend"));
        //添加好友后检查弹窗
        PushPermissionTipManager.checkToShowPushDialog(PushPermissionTipManager.Source.ADD_FRIEND);
    }
}
