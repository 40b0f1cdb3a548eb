package com.yy.hiyo.emotion.base;

import com.yy.appbase.common.Callback;
import com.yy.hiyo.emotion.base.gif.bean.GifSet;
import com.yy.hiyo.emotion.base.hotemoji.HotEmojiItem;

import java.util.List;

/** Emoticon content from the servers: the popular emoji pictures and the GIF search. */
public interface IEmotionService {
    /** The popular emoji pictures; an empty list when there are none or the request failed. */
    void requestHotEmoji(Callback<List<HotEmojiItem>> callback);

    /** GIFs for the keyword, the trending ones for an empty keyword; empty on failure. */
    void searchGif(String keyword, Callback<List<GifSet>> callback);
}
