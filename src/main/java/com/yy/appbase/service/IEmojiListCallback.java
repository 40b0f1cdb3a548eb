package com.yy.appbase.service;

import net.ihago.im.srv.emoji.FavorItem;

import java.util.List;

/** Takes the user's refreshed custom emoji list, e.g. into the emoji panel. */
public interface IEmojiListCallback {
    void onSuccess(List<FavorItem> emojiList);
}
