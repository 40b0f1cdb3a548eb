package com.yy.im.module.room.data;

/** One interactive emoji of the input bar's panel: its type (sent as the em type) and its name. */
public class EmojiTypeData {
    public final int type;
    public final String name;

    public EmojiTypeData(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
