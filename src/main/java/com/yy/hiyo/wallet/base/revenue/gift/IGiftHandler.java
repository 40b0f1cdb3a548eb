package com.yy.hiyo.wallet.base.revenue.gift;

import android.view.ViewGroup;

import com.yy.hiyo.wallet.base.revenue.gift.param.GiftHandlerParam;
import com.yy.hiyo.wallet.base.revenue.gift.param.ShowGiftPanelParam;

/** Sends and shows gifts for one room: the gift panel and the gift animations in a layer. */
public interface IGiftHandler {
    /** Starts showing gift animations in giftLayer. */
    void start(ViewGroup giftLayer);

    void pause();

    void showGiftPanel(ShowGiftPanelParam param);

    boolean isFinish();

    /** Releases the handler; it cannot be started again. */
    void finish();

    GiftHandlerParam getGiftHandlerParam();
}
