/*
 * Handles a customer-service feedback notice. When the envelope has customer_service_notify,
 * parseMsg saves its url in SettingFlags under a key suffixed with the current account uid and
 * dispatches SHOW_DRAWER_CUSTOMER_SERVICE_REA_POINT. It builds a msgType 44 record whose content
 * is the localized help-center text with the feedback date and whose reserve1 holds the url. A
 * default notification with source "-1" follows; other envelopes give an empty builder.
 */
package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.TimeUtils;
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
 * @Description 客服的官方反馈消息
 */
public class MsgInnerCustomerServiceNotify extends IImMsgParse {
    private static final String TAG = "MsgInnerCustomerServiceNotify";
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerCustomerServiceNotify(IMsgParseCtlCallback callback) {
        this.ctlCallback = callback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msg = pair.first;
        final MessageBuilder messageBuilder = MessageBuilder.newInstance();
        if (msg.has("customer_service_notify")) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "接收到客服消息 success %s", msg);
            }
            JSONObject json = msg.optJSONObject("customer_service_notify");
            String url = json.optString("url");
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "url: %s", url);
            }
            // Keying by uid keeps each account's url apart: uid 123 stores under
            // key_customer_service_url123. A later notice overwrites the earlier url for the same
            // account.
            SettingFlags.setStringValue("key_customer_service_url" + AccountUtil.getUid(), url);
            MsgDispatcher.getInstance().sendMessage(BaseMsgDef.SHOW_DRAWER_CUSTOMER_SERVICE_REA_POINT);
            long feedbackts = json.optLong("feedback_ts");
            // optLong yields 0 when feedback_ts is missing, and that 0 is formatted with the
            // year-mon-day pattern all the same.
            String time = TimeUtils.getFormatTimeString(feedbackts, "year-mon-day");
            // The url ends up in two places, in settings and in this record's reserve1, so either
            // can supply it later.
            messageBuilder.content(ResourceUtils.getString(R.string.tips_feedback_help_center, time)).clientSendTime(item.getSendTime()).sendTime(item.getSendTime()).sendByMe(false)
                    .reserve1(url).msgId(StringUtils.parseLong(item.getSeq())).sessionId(item.getSessionId())
                    .uid(item.getFromUid()).msgType(44);
            // The notification is requested only after the settings write and the dispatch, and
            // only for envelopes with customer_service_notify.
            ctlCallback.showDefaultNotification(item, item.getPushContent(), "", "-1");
        }
        return messageBuilder;
    }
}
