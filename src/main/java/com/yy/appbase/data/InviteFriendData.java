package com.yy.appbase.data;

/** A friend named in a friend-invite message; stored as JSON in the message. */
public class InviteFriendData {
    public final String nick;
    public final long uid;
    public final int type;

    public InviteFriendData(String nick, long uid, int type) {
        this.nick = nick;
        this.uid = uid;
        this.type = type;
    }
}
