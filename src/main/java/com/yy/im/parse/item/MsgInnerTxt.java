/*
 * Parses a plain text message. The text comes from the body's "txt" object, an optional "post"
 * string is handed to PostParseUtils, and the send data from MsgData is copied into the builder.
 * Fields of the set object set strategy values; one source value also flags an AI invite and
 * reports a statistics event. Finally the push payload is read for a source override, and a
 * default notification is requested on every call.
 */
package com.yy.im.parse.item;

import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.yy.appbase.newuserpath.INewUserService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.FP;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;
import com.yy.im.parse.PostParseUtils;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import ikxd.msg.PushSourceType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName MsgInnerTxt
 * @Description 文本消息解析器
 */
public class MsgInnerTxt extends IImMsgParse {
    private IMsgParseCtlCallback ctlCallback;


    public MsgInnerTxt(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject jsonObject = pair.first;
        JSONObject setJson = pair.second;
        MessageBuilder msgBuilder = MessageBuilder.newInstance();
        // Starts empty, so a malformed body still yields a text message with empty content rather
        // than null.
        String content = "";
        if (jsonObject != null && jsonObject.optJSONObject("txt") != null) {
            content = jsonObject.optJSONObject("txt").optString("txt");
        } else {
            // Debug builds show a toast when the body or its "txt" object is missing; other builds
            // go on without one.
            if (RuntimeContext.sIsDebuggable) {
                ToastUtils.showToast(RuntimeContext.sApplicationContext, "服务器错误,json字符串格式错误", Toast.LENGTH_SHORT);
            }
        }
        // PostParseUtils writes into the same builder before the common fields below are applied.
        if (jsonObject != null && !FP.empty(jsonObject.optString("post"))) {
            PostParseUtils.parsePost(msgBuilder, jsonObject.optString("post"));
        }


        msgBuilder.content(content).
                clientSendTime(item.getSendTime()).
                sendTime(item.getSendTime()).
                sendByMe(false).
                msgId(StringUtils.parseLong(item.getSeq())).
                sessionId(item.getSessionId()).
                contentType(1)
                .uid(item.getFromUid());
        if (setJson != null) {
            // optString gives an empty string for a missing source, so neither comparison below
            // matches.
            String source = setJson.optString("source");
            if (StringUtils.equals("hago_act_api_lowactive_d:social", source)) {
                msgBuilder.strategyType(2);
            }
            if (StringUtils.equal("hago_act_api_lowactive_d:ai_test", source)) {
                INewUserService newUserService = ServiceManagerProxy.getService(INewUserService.class);
                if (null != newUserService) {
                    newUserService.setAiInvite(item.getFromUid(), true);
                }
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20023799")
                        .put("function_id", "ai_msg_show")
                        .put("strategy_source", "4"));
            }
            // group is 0 when absent and is written on every message that has a set object.
            int group = setJson.optInt("group");
            msgBuilder.newUserStrategyType(group);
        }

        // The default is the user-chat push source. A non-empty push_source in the payload
        // replaces it; for example, a payload of {"push_source":"5"} gives "5".
        String pushSource = String.valueOf(PushSourceType.kPushSourceUserChat.getValue());
        if (StringUtils.isNotEmpty(item.getPushPayload())) {
            try {
                JSONObject pushPayloadObject = JsonParser.obtainJSONObject(item.getPushPayload());
                if (StringUtils.isNotEmpty(pushPayloadObject.optString("push_source"))) {
                    pushSource = pushPayloadObject.optString("push_source");
                }
            } catch (JSONException e) {
                MLog.error(TAG, "parse push payload error");
            }
        }
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource);

        return msgBuilder;
    }
}
