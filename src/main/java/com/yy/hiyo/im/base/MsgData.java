package com.yy.hiyo.im.base;

/**
 * One received IM message as it comes from the server or the IM SDK, before parsing: the message
 * JSON, its kinds, session, sequence, sender, time and the push fields.
 */
public class MsgData {
    private String msg;
    private long msgInnertype;
    private int msgType;
    private String sessionId;
    private String seq;
    private long sendTime;
    private long fromUid;
    private String avatar;
    private String pushTitle;
    private String pushContent;
    private String pushPayload;
    private long pushid;
    private String uuid;

    /** The message JSON, {"...": {...}, "payload": "..."}. */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The MsgInnerType value that picks the parser. */
    public long getMsgInnertype() {
        return msgInnertype;
    }

    public void setMsgInnertype(long msgInnertype) {
        this.msgInnertype = msgInnertype;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The server sequence, a decimal number as text; acked back as is. */
    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    /** The sender's avatar as carried by the push. */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    /** The push payload JSON (push_source, display_front, ...). */
    public String getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(String pushPayload) {
        this.pushPayload = pushPayload;
    }

    public long getPushid() {
        return pushid;
    }

    public void setPushid(long pushid) {
        this.pushid = pushid;
    }

    /** The IM SDK's message id, null for socket messages. */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "MsgData{type=" + msgInnertype + ", session=" + sessionId + ", seq=" + seq
                + ", from=" + fromUid + ", time=" + sendTime + ", msg=" + msg + "}";
    }
}
