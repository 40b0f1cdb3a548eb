package com.yy.im.cim;

import com.hummer.im.model.chat.Content;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * An app message carried by the IM SDK: its push id, inner type (MsgInnerType) and message JSON.
 * It travels as a JSON object with the socket path's MsgItem field names (pushid, msg_innertype,
 * msg), as content type {@link #CONTENT_TYPE}; group system messages bring the same JSON inside
 * an SDK Notification.
 */
public class CIMMsgItem extends Content {
    /** The codec type of this content; 1 is the SDK's own Notification. */
    public static final int CONTENT_TYPE = 100;
    private static final String KEY_PUSH_ID = "pushid";
    private static final String KEY_INNER_TYPE = "msg_innertype";
    private static final String KEY_MSG = "msg";

    private final long mPushId;
    private final long mInnerType;
    private final String mMsg;

    public CIMMsgItem(int pushId, long innerType, String msg) {
        mPushId = pushId;
        mInnerType = innerType;
        mMsg = msg;
    }

    public CIMMsgItem(JSONObject json) {
        mPushId = json.optLong(KEY_PUSH_ID);
        mInnerType = json.optLong(KEY_INNER_TYPE);
        mMsg = json.optString(KEY_MSG);
    }

    public long getPushId() {
        return mPushId;
    }

    public long getInnerType() {
        return mInnerType;
    }

    public String getMsg() {
        return mMsg;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put(KEY_PUSH_ID, mPushId).put(KEY_INNER_TYPE, mInnerType).put(KEY_MSG, mMsg);
    }

    /** Lets the SDK send and receive this content; registering again replaces the codec. */
    public static void registerCodecs() {
        Content.registerCodec(new Codec() {
            @Override
            public int type() {
                return CONTENT_TYPE;
            }

            @Override
            public Class<? extends Content> contentClass() {
                return CIMMsgItem.class;
            }

            @Override
            public byte[] encode(Content content) throws JSONException {
                return ((CIMMsgItem) content).toJson().toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Content decode(byte[] data) throws JSONException {
                return new CIMMsgItem(new JSONObject(new String(data, StandardCharsets.UTF_8)));
            }
        });
    }

    @Override
    public String toString() {
        return "CIMMsgItem{type=" + mInnerType + ", msg=" + mMsg + "}";
    }
}
