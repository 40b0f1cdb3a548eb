package com.yy.im.gift.free;

/**
 * Told about the free IM gift held by the current account.
 */
public interface IImFreeGiftCallback {
    /** info: the stored gift, or null when none is held. */
    void onShowFreeGift(ImFreeGiftNotifyInfo info);
}
