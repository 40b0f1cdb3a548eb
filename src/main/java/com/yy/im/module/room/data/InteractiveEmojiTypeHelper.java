package com.yy.im.module.room.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The interactive emoji kinds and the text an interactive emoji message carries. */
public final class InteractiveEmojiTypeHelper {
    private static final List<EmojiTypeData> TYPES = Collections.unmodifiableList(Arrays.asList(
            new EmojiTypeData(1, "Kiss"),
            new EmojiTypeData(2, "Bomb"),
            new EmojiTypeData(3, "Hug"),
            new EmojiTypeData(4, "Slap")));

    private InteractiveEmojiTypeHelper() {
    }

    public static List<EmojiTypeData> getEmojiTypes() {
        return TYPES;
    }

    /** The message text of the emoji, e.g. "[Kiss]"; the receiver shows it in the chat list. */
    public static String getContentByEmojiData(EmojiTypeData data) {
        return "[" + data.name + "]";
    }
}
