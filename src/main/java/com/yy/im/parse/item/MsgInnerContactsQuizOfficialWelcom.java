/*
 * Turns an OfficialWelcome contacts-quiz message into a chat record. parseMsg reads
 * OfficialWelcome from the envelope and takes the record id from its message_record, plus the
 * question's id and category. It stores all three as a comma-joined string in jumpUrl next to the
 * welcome text, with contentType 7 and an empty imageUrl. Each welcome also requests a default
 * notification with source "3"; envelopes without the key give an empty builder.
 */
package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

public class MsgInnerContactsQuizOfficialWelcom extends IImMsgParse {

    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerContactsQuizOfficialWelcom(IMsgParseCtlCallback callback) {
        this.ctlCallback = callback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msg = pair.first;
        JSONObject payload = pair.second;

        final MessageBuilder messageBuilder = MessageBuilder.newInstance();
        if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "contact quiz to Offical", new Object[0]);
        }
        if (msg.has("OfficialWelcome")) {
            if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "contact quiz to Offical success", new Object[0]);
            }
            // The nested objects are read with optJSONObject, so the envelope is expected to carry
            // message_record and its question for the chain of reads below to work.
            JSONObject registerNotify = msg.optJSONObject("OfficialWelcome");
            JSONObject message_record = registerNotify.optJSONObject("message_record");
            String recordId = message_record.optString("record_id");
            JSONObject contact_item = message_record.optJSONObject("question");
            long questionID = contact_item.optLong("id");//quiz id
            String questionType = contact_item.optString("category");//quiz category
            StringBuilder strBuilder = new StringBuilder();
            // jumpUrl has the format questionId,category,recordId: id 12, category "music" and
            // record "r1" give "12,music,r1". optLong makes a missing id "0", and optString makes
            // missing parts empty.
            strBuilder.append(questionID).append(",").append(questionType).append(",").append(recordId);
            String content = registerNotify.optString("text");
            String imageUrl = "";
            String jumpUrl = strBuilder.toString();
            messageBuilder.content(content).clientSendTime(item.getSendTime()).sendTime(item.getSendTime()).sendByMe(false)
                    .msgId(StringUtils.parseLong(item.getSeq())).sessionId(item.getSessionId())
                    .contentType(7).uid(item.getFromUid())
                    .imageUrl(imageUrl)
                    .jumpUrl(jumpUrl);
            // msgType 21 is set only when the sender uid is exactly 10; other senders keep the
            // builder's default type.
            if (item.getFromUid() == 10L) {
                messageBuilder.msgType(21);
            }
            ctlCallback.showDefaultNotification(item, item.getPushContent(), "", "3");
        }
        // The builder is returned even when OfficialWelcome is absent, in which case it has no
        // fields set.
        return messageBuilder;
    }
}
