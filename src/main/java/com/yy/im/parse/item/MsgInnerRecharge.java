/*
 * Turns a pushed recharge-result message into a recharge receipt chat message. It reads the
 * "recharge" object, then parses its "expand" string separately so that a broken extra field
 * cannot spoil the order fields. From that it picks the displayed price and pay channel. The
 * builder is always returned: it stays unset when the outer JSON is null or the "recharge" object
 * is missing, since the failure is caught and only logged.
 */
package com.yy.im.parse.item;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值成功消息
 */
public class MsgInnerRecharge extends IImMsgParse {

    private static final String TAG = "MsgInnerRecharge";
    /**
     * Stored from the constructor. `parseMsg` does not call it.
     */
    private IMsgParseCtlCallback callback;

    public MsgInnerRecharge(IMsgParseCtlCallback callback) {
        this.callback = callback;
    }


    /**
     * Always returns a non-null builder, whether or not parsing succeeded.
     */
    @NonNull
    @Override
    public MessageBuilder parseMsg(MsgData item) {

        Pair<JSONObject, JSONObject> jsonPair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msgJson = jsonPair.first;
        JSONObject payloadJson = jsonPair.second;
        // Created before parsing so the same instance is returned on every path.
        MessageBuilder messageBuilder = MessageBuilder.newInstance();
        if (msgJson != null) {
            try {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "parseMsg msgJson=%s", msgJson);
                }
                // When "recharge" is absent this is null. The first `optString` below then throws,
                // the outer catch logs it, and the builder stays empty.
                final JSONObject rechargePayload = msgJson.optJSONObject("recharge");
                String pushPayloadStr = item.getPushPayload();
                String pushType = null;
                JSONObject pushPayloadjSONObject = null;
                try {
                    // A malformed push payload is only logged and does not stop the order parsing.
                    pushPayloadjSONObject = JsonParser.obtainJSONObject(pushPayloadStr);
                    pushType = pushPayloadjSONObject.optString("push_source");
                } catch (JSONException e) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "parseMsg %s", e);
                    }
                }

                String rechargeOrderId = rechargePayload.optString("order_id");//充值订单号
                String rechargePayChannel = rechargePayload.optString("pay_channel");//充值渠道
                int payState = rechargePayload.optInt("status");//充值状态
                // Defaults to 0.00 when the field is missing or not a number.
                Double payRMBAmount = rechargePayload.optDouble("currency_amount", 0.00);//充值货币数量
                Double amount = rechargePayload.optDouble("amount", 0.00);//充值金额
                long payTime = rechargePayload.optLong("create_time", 0);//充值订单创建时间
                long finishTime = rechargePayload.optLong("finish_time", 0);//充值订单完成时间
                int currencyType = rechargePayload.optInt("currency_type", 0);//货币单位
                boolean isShowAmount = rechargePayload.optBoolean("is_show_amount", false);//是否展示货币单位
                String expandStr = rechargePayload.optString("expand", "");//额外字段

                Double unitPrice = 0.0d;
                String srcCurrencySymbol = "";
                String realPayChannel = "";
                try {
                    //额外字段单独解析，防止额外字段部分解析出错，影响到订单解析
                    JSONObject expandJSONObject = JsonParser.obtainJSONObject(expandStr);
                    unitPrice = expandJSONObject.optDouble("unitPrice", 0.00);
                    srcCurrencySymbol = expandJSONObject.optString("srcCurrencySymbol", "");
                    realPayChannel = expandJSONObject.optString("realPayChannel", "");
                } catch (JSONException e) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "expandJSONObject %s", e);
                    }
                }
                //unitPrice为真实金额，如果没有源货币符号，则展示amount
                if (TextUtils.isEmpty(srcCurrencySymbol)) {
                    unitPrice = amount;
                }

                //realPayChannel为真实支付渠道，如果这个值为空的话，则需要展示pay_channel的内容
                if (TextUtils.isEmpty(realPayChannel)) {
                    realPayChannel = rechargePayChannel;
                }


                // Message type 26 marks a recharge receipt. `orderDiamondNum` truncates, so 99.9
                // becomes 99.
                messageBuilder
                        .uid(item.getFromUid())
                        .sessionId(item.getSessionId())
                        .msgType(26)
                        .contentType(1)
                        .chatType(1)
                        .status(0)
                        .clientSendTime(item.getSendTime())
                        .toUserId(item.getFromUid())
                        .orderDiamondNum(payRMBAmount.intValue())
                        .orderState(payState)
                        .sendTime(item.getSendTime())
                        .orderCurrencySymbol(srcCurrencySymbol)//带货币单位
                        .content(String.format(ResourceUtils.getString(R.string.short_tip_recharge_receipt)))
                        .rechargeOrderId(rechargeOrderId)
                        .rechargePrice(unitPrice)
                        .orderTime(payTime)
                        .channelId(realPayChannel)
                        .reverseInt1(2)
                        .reverse1(isShowAmount + "");//将是否展示货币单位存储成字符串

            } catch (Exception e) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "parseMsg %s", e);
                }
            }
        }
        return messageBuilder;
    }
}
