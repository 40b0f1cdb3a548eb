package com.yy.hiyo.mixmodule.base.whatsappsticker;

import com.yy.framework.core.BaseMsgDef;

/** Message ids of the WhatsApp sticker pack handler; each message's obj carries its data. */
public class StickerMsgDef {
    /** obj: CheckStickerData. Asks WhatsApp whether the pack is installed. */
    public static final int CHECK_WHATSAPP_STICKER_INSTALLED = BaseMsgDef.generateID();
    /** obj: GetStickerData. Downloads the pack's sticker files. */
    public static final int GET_STICKER_RES = BaseMsgDef.generateID();
    /** obj: InstallStickerData. Adds the pack to WhatsApp. */
    public static final int ADD_WHATSAPP_STICKER_HANDLER = BaseMsgDef.generateID();
    /** Cancels the pending sticker requests and drops their callbacks. */
    public static final int CANCEL_WHATS_APP_OP = BaseMsgDef.generateID();
}
