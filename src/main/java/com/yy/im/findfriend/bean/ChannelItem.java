package com.yy.im.findfriend.bean;

/**
 * A friend source to connect. Type: 1 Facebook, 2 location, 3 contacts, 4 Facebook expired,
 * 6 Zalo.
 */
public class ChannelItem {
    private final int mType;

    public ChannelItem(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
