package com.yy.hiyo.emotion.base.customemoji;

import com.yy.appbase.service.IEmojiListCallback;
import com.yy.appbase.service.IFeatchEmojiListCallback;

import net.ihago.im.srv.emoji.FavorItem;

/** What the custom emoji page of the emoticon panel asks of its host. */
public interface EmojiTabUICallback {
    void openEmojiEditPage();

    /** Loads the user's custom emoji; fetchAll asks for all rather than the changed ones. */
    void fetchAllEmoji(boolean fetchAll, IFeatchEmojiListCallback callback);

    /** Lets the user pick an album picture as a new custom emoji; callback gets the new list. */
    void openHagoAlbum(IEmojiListCallback callback);

    void clickCustomEmojiItem(FavorItem item);
}
