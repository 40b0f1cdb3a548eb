package com.yy.im.module.room.sticker;

/** The sticker panel's taps, handled by its presenter. */
public interface IStickerHandlerCallback {
    void onItemClick(StickerInfo item);
}
