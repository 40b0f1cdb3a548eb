package com.yy.hiyo.im.base;

/**
 * One message to send: sender, receiver, session, kinds, the message JSON and the push that goes
 * with it; uuid names an IM SDK message (for revokes).
 */
public class ImMsgReqParam {
    private long fromUid;
    private long toUid;
    private String sessionId;
    private int msgType;
    private long innerType;
    private String msg;
    private String pushTitle;
    private String pushContent;
    private String pushPayload = "";
    private boolean nopush;
    private String uuid;

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    /** Empty means the session of fromUid and toUid. */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /** The MsgInnerType value. */
    public long getInnerType() {
        return innerType;
    }

    public void setInnerType(long innerType) {
        this.innerType = innerType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    /** Never null; "" when there is no payload. */
    public String getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(String pushPayload) {
        this.pushPayload = pushPayload == null ? "" : pushPayload;
    }

    public boolean isNopush() {
        return nopush;
    }

    public void setNopush(boolean nopush) {
        this.nopush = nopush;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
