package com.yy.im.parse;

import androidx.annotation.Nullable;

import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.module.room.utils.ChatMessageDataGenerator;

import ikxd.msg.PushSourceType;

import org.json.JSONObject;

/**
 * Old-style parser of one message inner type: turns a received MsgData into the MessageBuilder of
 * the chat row to store, or into an action, returning null (or an empty builder) when no row is
 * stored.
 */
public abstract class IImMsgParse {
    protected static final String TAG = "IImMsgParse";
    /** Push source of a message that a user sent. */
    protected static final String SOURCE_USER_CHAT = String.valueOf(PushSourceType.kPushSourceUserChat.getValue());
    /** Push source of a system or official message. */
    protected static final String SOURCE_SYSTEM = "10";

    @Nullable
    public abstract MessageBuilder parseMsg(MsgData item);

    /**
     * A builder with the fields every received row shares: send times, the seq as id, the
     * session and the sender, not sent by me.
     */
    protected static MessageBuilder receivedRow(MsgData item) {
        return MessageBuilder.newInstance()
                .clientSendTime(item.getSendTime())
                .sendTime(item.getSendTime())
                .sendByMe(false)
                .msgId(StringUtils.parseLong(item.getSeq()))
                .sessionId(item.getSessionId())
                .uid(item.getFromUid());
    }

    /**
     * A system tip row (msgType 2) with the given text, or the text of defaultRes when it is
     * empty.
     */
    protected static MessageBuilder tipRow(MsgData item, String text, int defaultRes) {
        return receivedRow(item)
                .msgType(ChatMessageDataGenerator.MSG_TYPE_SYSTEM_TIP)
                .contentType(1)
                .content(StringUtils.isEmpty(text) ? ResourceUtils.getString(defaultRes) : text);
    }

    /**
     * An official notice row (msgType 1) from an object {title, txt, url, jump_url}: text, or
     * text with picture (contentType 7) when it has a url; the title goes to reserve1.
     */
    protected static MessageBuilder officialRow(MsgData item, JSONObject notice) {
        String url = notice.optString("url");
        return receivedRow(item)
                .msgType(1)
                .contentType(StringUtils.isEmpty(url) ? 1 : 7)
                .content(notice.optString("txt"))
                .imageUrl(url)
                .jumpUrl(notice.optString("jump_url"))
                .reserve1(notice.optString("title"));
    }

    /** The object under key in the message JSON, or null. */
    @Nullable
    protected static JSONObject msgObject(MsgData item, String key) {
        JSONObject msg = ImMsgUtils.parseMsgJson(item.getMsg()).first;
        return msg != null ? msg.optJSONObject(key) : null;
    }

    /** The payload object of the message JSON (local kinds carry their data there), or null. */
    @Nullable
    protected static JSONObject msgPayload(MsgData item) {
        return ImMsgUtils.parseMsgJson(item.getMsg()).second;
    }

    /**
     * The push payload as JSON, or null when it is empty or malformed.
     */
    @Nullable
    protected static JSONObject pushPayload(MsgData item) {
        if (StringUtils.isEmpty(item.getPushPayload())) {
            return null;
        }
        try {
            return JsonParser.obtainJSONObject(item.getPushPayload());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * push_source of the push payload, or def when the payload has none.
     */
    protected static String pushSource(MsgData item, String def) {
        JSONObject payload = pushPayload(item);
        String source = payload != null ? payload.optString("push_source") : "";
        return StringUtils.isEmpty(source) ? def : source;
    }

    /**
     * display_front of the push payload: whether its notice is also shown in the foreground.
     */
    protected static boolean displayFront(MsgData item) {
        JSONObject payload = pushPayload(item);
        return payload != null && payload.optBoolean("display_front");
    }
}
