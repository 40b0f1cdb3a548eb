package com.yy.hiyo.emotion.base.emoji;

/** Told which emoji of the emoji page was tapped. */
public interface EmojiViewDelegate {
    void onEmojiClick(EmojiEntity entity);
}
