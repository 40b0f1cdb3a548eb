package com.yy.im.module.room.callback;

import com.yy.hiyo.wallet.base.revenue.gift.param.GiftAnimDesParam;

/** Callbacks that the chat input bar offers to its helpers. */
public interface InputCallback {
    /** The input bar's gift button, as the gift presenter needs it. */
    interface GiftBoxViewCallback {
        /** Where the gift animation should end (the gift button), or null while it is not shown. */
        GiftAnimDesParam getGiftButtonParam();

        /** Plays the gift-box animation of a received gift (icon url, gift id, count). */
        void showGiftBoxAnim(String url, long giftId, long count);
    }
}
