package com.yy.hiyo.mixmodule.base.whatsappsticker.callback;

/** Told the result of adding a sticker pack to WhatsApp. */
public interface IInstallStickerCallback {
    /** 1 added; 2 WhatsApp is not installed; 7 the user backed out; any other value failed. */
    void onResult(int code);
}
