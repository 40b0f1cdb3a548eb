package com.yy.hiyo.mixmodule.base.whatsappsticker.callback;

/** Told whether a sticker pack is installed in WhatsApp. */
public interface ICheckStickerStateCallback {
    /** 0 installed; any other value not installed. */
    void checkWhatsAppStickerState(int stateCode);
}
