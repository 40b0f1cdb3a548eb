package com.yy.hiyo.mixmodule.base.whatsappsticker.bean;

import com.yy.hiyo.mixmodule.base.whatsappsticker.callback.IInstallStickerCallback;

/** Data of ADD_WHATSAPP_STICKER_HANDLER: the pack as JSON and who is told the result. */
public class InstallStickerData {
    public final String packJson;
    public final IInstallStickerCallback callback;

    public InstallStickerData(String packJson, IInstallStickerCallback callback) {
        this.packJson = packJson;
        this.callback = callback;
    }
}
