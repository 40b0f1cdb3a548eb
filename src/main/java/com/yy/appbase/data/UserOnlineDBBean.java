/*
 * Holds one user's presence as an immutable snapshot: the constructor sets all four fields once,
 * and the getters and toString only read them.
 */
package com.yy.appbase.data;

/** A user's online status: online or not, and whether in a voice room with which plugin. */
public class UserOnlineDBBean {
    private final long uid;
    private final boolean online;
    private final boolean inRoom;
    private final String channelPlugin;

    public UserOnlineDBBean(long uid, boolean online, boolean inRoom, String channelPlugin) {
        this.uid = uid;
        this.online = online;
        this.inRoom = inRoom;
        this.channelPlugin = channelPlugin;
    }

    public long getUid() {
        return uid;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public String getChannelPlugin() {
        return channelPlugin;
    }

    @Override
    public String toString() {
        // channelPlugin is printed without a label, for example UserOnline{42, online=true,
        // inRoom=false, null}.
        return "UserOnline{" + uid + ", online=" + online + ", inRoom=" + inRoom + ", " + channelPlugin + "}";
    }
}
