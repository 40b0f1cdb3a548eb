package com.yy.hiyo.im.base;

/**
 * New friends found through one source, shown as a red point on the add-friends page: the source
 * (1 contacts, 2 Facebook, 3 Zalo, as the page's friend types) and how many are new.
 */
public class FriendRedPointBean {
    public final int type;
    public final int count;

    public FriendRedPointBean(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
