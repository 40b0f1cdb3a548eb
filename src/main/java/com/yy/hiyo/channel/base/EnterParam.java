package com.yy.hiyo.channel.base;

import java.util.HashMap;
import java.util.Map;

/** How to enter a channel (voice room): which room, with what password, from which entry. */
public class EnterParam {
    public final String roomId;
    /** Password token that lets an invited user into a locked room. */
    public String password;
    /** Where the user enters from, for the channel's reports. */
    public int entry;
    /** Uid of the user whose invite is shown as a tip in the room; 0 for none. */
    public long showTipsUid;
    public boolean isInvited;
    /** Leaving the room returns to the channel list rather than to the previous page. */
    public boolean backToList;
    public final Map<String, Object> extra = new HashMap<>();

    private EnterParam(String roomId) {
        this.roomId = roomId;
    }

    public static Builder of(String roomId) {
        return new Builder(roomId);
    }

    public static EnterParam obtain(String roomId, int entry) {
        return of(roomId).entry(entry).build();
    }

    public void setExtra(String key, Object value) {
        extra.put(key, value);
    }

    public static class Builder {
        private final EnterParam mParam;

        private Builder(String roomId) {
            mParam = new EnterParam(roomId);
        }

        public Builder pwdToken(String token) {
            mParam.password = token;
            return this;
        }

        public Builder entry(int entry) {
            mParam.entry = entry;
            return this;
        }

        public Builder showTipsUis(long uid) {
            mParam.showTipsUid = uid;
            return this;
        }

        public Builder isInvited(boolean invited) {
            mParam.isInvited = invited;
            return this;
        }

        public Builder isBackToList(boolean backToList) {
            mParam.backToList = backToList;
            return this;
        }

        public Builder putExtra(String key, Object value) {
            mParam.extra.put(key, value);
            return this;
        }

        public EnterParam build() {
            return mParam;
        }
    }
}
