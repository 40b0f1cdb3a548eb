package com.yy.hiyo.emotion.base.hotemoji;

/** Told which emoji of the hot emoji page was tapped. */
public interface HotEmojiTabCallback {
    void clickEmojiItem(HotEmojiItem item);
}
