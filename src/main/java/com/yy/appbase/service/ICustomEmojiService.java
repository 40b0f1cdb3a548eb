package com.yy.appbase.service;

import java.util.List;

/** The user's custom emoji kept by the server. */
public interface ICustomEmojiService {
    /** All of the user's custom emoji (fetchAll) or the ones changed since the last fetch. */
    void fetchAllEmoji(boolean fetchAll, IFeatchEmojiListCallback callback);

    /** Creates emoji; entry i of the three lists describes emoji i. */
    void createCustomEmojis(List<Integer> sources, List<String> backgroundUrls, List<Integer> sizes,
                            ICreateEmojiCallback callback);
}
