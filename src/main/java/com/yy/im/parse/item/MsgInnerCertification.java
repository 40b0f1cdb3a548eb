/*
 * Turns a certification message into an official row. The app's foreground state at parse time
 * decides between an in-app banner and a system notification, and the row is returned in both
 * cases. A message without a cert object yields neither a row nor any notice.
 */
package com.yy.im.parse.item;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.yy.base.env.RuntimeContext;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * The user's account was certified: cert{title, avatar, txt, jump_url}. Stored as an official row
 * (msgType 1). In the foreground the certification banner (MSG_HAGO_CERTIFICATION, whose tap opens
 * jump_url), in the background the message's notification.
 */
public class MsgInnerCertification extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerCertification(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject cert = msgObject(item, "cert");
        if (cert == null) {
            return null;
        }
        if (RuntimeContext.sIsForeground) {
            // The banner reads its own keys, so txt is passed as content and jump_url as url. The
            // bundle is filled here but only sent later on the main thread.
            Bundle bundle = new Bundle();
            bundle.putString("title", cert.optString("title"));
            bundle.putString("avatar", cert.optString("avatar"));
            bundle.putString("content", cert.optString("txt"));
            bundle.putString("url", cert.optString("jump_url"));
            YYTaskExecutor.postToMainThread(() -> MsgDispatcher.getInstance()
                    .sendMessage(ImBaseMsgDef.MSG_HAGO_CERTIFICATION, bundle));
        } else {
            // This runs only in the background, so one message never gets both a banner and a
            // notification.
            ctlCallback.showNotification(item, pushSource(item, SOURCE_SYSTEM), false);
        }
        return officialRow(item, cert);
    }
}
