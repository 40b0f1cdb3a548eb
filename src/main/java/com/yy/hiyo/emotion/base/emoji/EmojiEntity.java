package com.yy.hiyo.emotion.base.emoji;

/** An emoji: the characters that show it and the text code ("[smile]") that stands for it. */
public class EmojiEntity {
    private final String mCode;
    private final String mName;

    public EmojiEntity(String code, String name) {
        mCode = code;
        mName = name;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }
}
