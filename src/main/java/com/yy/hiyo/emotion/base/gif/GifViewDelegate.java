package com.yy.hiyo.emotion.base.gif;

import com.yy.hiyo.emotion.base.gif.bean.GifSet;

/** Told what the GIF views do. */
public interface GifViewDelegate {
    void onGifSelected(GifSet set);

    /** The GIF search (with its own keyboard) was opened or closed. */
    void onGifSearchOpened(boolean opened);
}
