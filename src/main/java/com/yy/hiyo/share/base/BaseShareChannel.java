package com.yy.hiyo.share.base;

/** A place content can be shared to, as offered on a page's share row. */
public class BaseShareChannel {
    private final int mId;
    private final String mName;

    /** id: a ShareChannelIdDef value. */
    public BaseShareChannel(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
