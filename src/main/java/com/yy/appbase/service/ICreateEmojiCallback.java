package com.yy.appbase.service;

import net.ihago.im.srv.emoji.FavorItem;

import java.util.List;

/** Result of ICustomEmojiService.createCustomEmojis: the emoji created. */
public interface ICreateEmojiCallback {
    void onSuccess(List<FavorItem> createItem);

    void onError(int code, String msg);
}
