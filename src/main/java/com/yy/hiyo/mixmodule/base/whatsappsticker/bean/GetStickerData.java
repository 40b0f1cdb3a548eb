package com.yy.hiyo.mixmodule.base.whatsappsticker.bean;

import com.yy.hiyo.mixmodule.base.whatsappsticker.callback.IGetResCallback;

/** Data of GET_STICKER_RES: the pack whose files are downloaded and who is told the folder. */
public class GetStickerData {
    public final StickerPack pack;
    public final IGetResCallback callback;

    public GetStickerData(StickerPack pack, IGetResCallback callback) {
        this.pack = pack;
        this.callback = callback;
    }
}
