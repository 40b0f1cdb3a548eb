package com.yy.im.module.room.sticker;

/** Sends a tapped sticker as a chat message. */
public interface IStickerMsgCallback {
    void onSendStickMsg(StickerInfo info);
}
