package com.yy.hiyo.mixmodule.base.whatsappsticker.bean;

import com.yy.hiyo.mixmodule.base.whatsappsticker.callback.ICheckStickerStateCallback;

/** Data of CHECK_WHATSAPP_STICKER_INSTALLED: the pack to check and who is told the state. */
public class CheckStickerData {
    public final String identifier;
    public final ICheckStickerStateCallback callback;

    public CheckStickerData(String identifier, ICheckStickerStateCallback callback) {
        this.identifier = identifier;
        this.callback = callback;
    }
}
