package com.yy.hiyo.relation.base.blacklist;

/** Whether a user is in the current user's blacklist. */
public class BlacklistInfo {
    private final boolean inBlacklist;

    public BlacklistInfo(boolean inBlacklist) {
        this.inBlacklist = inBlacklist;
    }

    public boolean getInBlacklist() {
        return inBlacklist;
    }
}
