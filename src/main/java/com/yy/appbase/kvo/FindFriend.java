package com.yy.appbase.kvo;

/**
 * A suggested friend on the friends pages. Type says where the suggestion comes from: 0 Facebook,
 * 1 contacts, 2 nearby, 3 friends already in the app, 5 inviter, 6 invitee.
 */
public class FindFriend {
    private long uid;
    private String nick;
    private String avatar;
    private String alias;
    private int sex;
    private long type;
    private double dist;
    private int onlineStatus;
    private int bHagoFriend;
    private boolean newFirend;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    /** Distance to the user, for nearby suggestions. */
    public double getDist() {
        return dist;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }

    /** 1 when online. */
    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean isOnline() {
        return onlineStatus == 1;
    }

    /** 1 when already a friend in the app. */
    public int getbHagoFriend() {
        return bHagoFriend;
    }

    public void setbHagoFriend(int bHagoFriend) {
        this.bHagoFriend = bHagoFriend;
    }

    /** Whether the suggestion carries the "new" red dot. */
    public boolean isNewFirend() {
        return newFirend;
    }

    public void setNewFirend(boolean newFirend) {
        this.newFirend = newFirend;
    }
}
