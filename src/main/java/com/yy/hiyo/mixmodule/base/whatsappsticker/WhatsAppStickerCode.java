package com.yy.hiyo.mixmodule.base.whatsappsticker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Result codes of the WhatsApp sticker pack handler. */
public class WhatsAppStickerCode {
    /**
     * Marks an int that holds a pack install state as checked with WhatsApp: 0 installed, any
     * other value not installed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckInstallStickerState {
    }
}
