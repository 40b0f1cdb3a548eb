package com.yy.im.protocol;

import ikxd.msg.Uri;

/**
 * The outcome of a sent message: send time, the sender's seq and the response uri, plus the
 * server seq (socket path) or the message uuid (IM SDK path).
 */
public class MsgRequestResult {
    private long sendTime;
    private String seq;
    private Uri uri;
    private String serverSeq;
    private String uuid;

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** The server's seq of the message on the socket path; null on the IM SDK path. */
    public String getServerSeq() {
        return serverSeq;
    }

    public void setServerSeq(String serverSeq) {
        this.serverSeq = serverSeq;
    }

    /** The IM SDK's message id, what a revoke names; null on the socket path. */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
