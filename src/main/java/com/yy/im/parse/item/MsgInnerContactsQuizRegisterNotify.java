/*
 * Relays a contacts-quiz RegisterNotify message to the app as a global notification instead of a
 * chat record. When the envelope has RegisterNotify with a message_record, parseMsg bundles the
 * contact's uid with the notify text. It requests a default system notification with source "3"
 * and posts CONTACT_QUIZ_REGISTER through NotificationCenter.
 */
package com.yy.im.parse.item;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.notify.NotificationIdDef;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

public class MsgInnerContactsQuizRegisterNotify extends IImMsgParse {

    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerContactsQuizRegisterNotify(IMsgParseCtlCallback callback) {
        this.ctlCallback = callback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msg = pair.first;
        JSONObject payload = pair.second;

        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "contact quiz to IM", new Object[0]);
        }
        if (msg.has("RegisterNotify")) {
            if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "contact quiz to IM success", new Object[0]);
            }
            JSONObject registerNotify = msg.optJSONObject("RegisterNotify");
            String content = registerNotify.optString("text");
            //判断是否有message_record字段
            if (registerNotify.has("message_record")) {
                JSONObject message_record = registerNotify.optJSONObject("message_record");
                // optLong gives 0 if contact_hago_uid is missing, so listeners would then receive
                // uid 0.
                long toChatUid = message_record.optLong("contact_hago_uid");
                Bundle bundle = new Bundle();
                bundle.putLong("uid", toChatUid);
                bundle.putString("text", content);
                ctlCallback.showDefaultNotification(item, item.getPushContent(), "", "3");
                // The system notification is requested before the in-app notification is posted.
                // Both happen only when message_record exists, so a RegisterNotify without one
                // produces no effect.
                NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.CONTACT_QUIZ_REGISTER, bundle));
            }
        }

        // null is returned on every path, so this parser never yields a chat record.
        return null;
    }
}
