/*
 * Processes official-account messages. It parses the "info" object into an account record, wraps
 * it with the message's session, send time, sequence and sender into a session bean, and posts a
 * receive notification on the main thread. For account type 3 in the B test group, it also
 * dispatches a floating toast and reports that it was shown. Separately, it reads the push payload
 * for a push source and a foreground flag and asks the control callback to show the system
 * notification. It never returns a builder.
 */
package com.yy.im.parse.item;

import android.os.Message;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.data.oas.OfficialAccountsDb;
import com.yy.appbase.data.oas.OfficialAccountsMsgDb;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.hiido.OfficialDataReportManager;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;
import com.yy.im.session.bean.ImOasSessionBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgInnerOfficialAccount extends IImMsgParse {
    private static final String TAG = "MsgInnerOfficialAccount";
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerOfficialAccount(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData msgData) {
        Pair<JSONObject, JSONObject> jsons = ImMsgUtils.parseMsgJson(msgData.getMsg());
        JSONObject msgObj = jsons.first;
        // A message body that cannot be parsed throws, with the raw message in the text, when the
        // environment settings are shown. Otherwise it returns null before any notification.
        if (msgObj == null) {
            if (SystemUtils.isShowEnvSetting()) {
                throw new IllegalArgumentException("官方号信息解析出错" + msgData.getMsg());
            }
            return null;
        }
        JSONObject info = msgObj.optJSONObject("info");
        if (info != null) {
            final OfficialAccountsDb oasDb = OfficialAccountsDb.fromJson(info);
            final ImOasSessionBean bean = new ImOasSessionBean(msgData.getSessionId(), msgData.getSendTime(), msgData.getSeq(), msgData.getFromUid(), oasDb);
            // The notification is created here, so the posted Runnable only hands this ready
            // instance to the global notification center on the main thread.
            final Notification notification = Notification.obtain(ImNotificationDef.IM_RECEIVE_OFFICIAL_ACCOUNT_MSG, bean);
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getGlobalInstance().notify(notification);
                }
            });

            //游戏官方号，漂浮翻译层（收到消息后直接显示）
            if (oasDb.getSaType() == 3 && NAB.B.equals(NewABDefine.GAME_OFFICIAL_MESSAGE_TOAST.getTest())) {
                showToastView(bean);
            }
        }


        // 获取渠道
        String payload = msgData.getPushPayload();
        JSONObject msgTagObj = null;
        try {
            msgTagObj = JsonParser.obtainJSONObject(payload);
            String pushSource = msgTagObj.optString("push_source");
            // A missing "display_front" key is treated like false, so the notification is not
            // shown in the foreground.
            if (msgTagObj.has("display_front")) {
                final boolean isShowForegound = msgTagObj.optBoolean("display_front");
                ctlCallback.showNotification(msgData, pushSource, isShowForegound);//是否前台显示推送 true->前台显示否则前台不显示
            } else {
                ctlCallback.showNotification(msgData, pushSource, false);
            }
        } catch (JSONException e) {
            // If parsing fails, the error is only logged and the system notification step is
            // skipped.
            MLog.error(TAG, e);
        }
        return null;
    }

    /**
     * 游戏官方号，漂浮翻译层
     */
    private void showToastView(final ImOasSessionBean bean) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (bean!=null){
                    // The toast is delivered through the message dispatcher, with the session bean
                    // as the message object.
                    Message msg = Message.obtain();
                    msg.what = ImBaseMsgDef.MSG_SHOW_GAME_OFFICIAL_TOAST_NOTIFY;
                    msg.obj = bean;
                    MsgDispatcher.getInstance().sendMessage(msg);

                    //上报Show
                    if (bean.getOasDb()!=null && !FP.empty(bean.getOasDb().getMsgs())){
                        OfficialAccountsDb oasDb = bean.getOasDb();
                        OfficialAccountsMsgDb messageDb = oasDb.getMsgs().get(0);

                        OfficialDataReportManager.INSTANCE.reportMsgShow(oasDb.getSaid(),
                                messageDb.getMsgId(),
                                "3",
                                false,
                                4,
                                1);
                    }
                }
            }
        });


    }
}
