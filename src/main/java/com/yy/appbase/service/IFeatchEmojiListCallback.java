/*
 * Receives the outcome of a custom-emoji fetch: the emoji list, or an error code with its message.
 */
package com.yy.appbase.service;

import net.ihago.im.srv.emoji.FavorItem;

import java.util.List;

/** Result of ICustomEmojiService.fetchAllEmoji. */
public interface IFeatchEmojiListCallback {
    void onSuccess(List<FavorItem> emojiList);

    void onError(int errorCode, String errorMsg);
}
