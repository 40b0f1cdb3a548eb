package com.yy.im.model;

/**
 * Content of a notice card row (msgType 42, contentType 17), stored as JSON in the row's content.
 * type: 1 post made digest, 10 friends joined the app.
 */
public class DigestData {
    public long ts;
    public String content;
    public String jumpUrl;
    public int type;
    /** JSON list of avatar urls. */
    public String inviteAvatar;
    /** JSON list of InviteFriendData. */
    public String inviteFriendData;
}
