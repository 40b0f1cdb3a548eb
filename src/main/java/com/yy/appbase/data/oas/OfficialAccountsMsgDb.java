/*
 * Parses one object from an official-account push into a read-only holder.
 * OfficialAccountsDb.fromJson calls fromJson for each non-null object in its msgs array.
 */
package com.yy.appbase.data.oas;

import org.json.JSONObject;

/** One official-account message: {"msg_id":, "text":, "jump_url":, "payload": JSON text}. */
public class OfficialAccountsMsgDb {
    private String msgId;
    private String text;
    private String jumpUrl;
    private String payload;

    /**
     * optString gives an empty string for a missing key, so getters return "" rather than null for
     * absent fields. The payload stays raw JSON text for the caller to parse.
     */
    static OfficialAccountsMsgDb fromJson(JSONObject json) {
        OfficialAccountsMsgDb msg = new OfficialAccountsMsgDb();
        msg.msgId = json.optString("msg_id");
        msg.text = json.optString("text");
        msg.jumpUrl = json.optString("jump_url");
        msg.payload = json.optString("payload");
        return msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getText() {
        return text;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPayload() {
        return payload;
    }
}
