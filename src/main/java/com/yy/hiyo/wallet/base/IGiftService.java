package com.yy.hiyo.wallet.base;

import com.yy.hiyo.wallet.base.revenue.gift.IGiftHandler;
import com.yy.hiyo.wallet.base.revenue.gift.param.GiftHandlerParam;

/** Gifts: the gift lists from the server and the per-page gift handlers. */
public interface IGiftService {
    /** A handler that sends and shows gifts for one room of one gift channel. */
    IGiftHandler createGiftHandler(GiftHandlerParam param);

    /** Reloads the gifts offered in the channel; onLoaded (may be null) runs when done. */
    void loadGiftList(String roomId, long uid, int channel, boolean forceRefresh, Runnable onLoaded);

    /** Reloads the user's package (free gifts owned); onLoaded (may be null) runs when done. */
    void loadPackageList(int channel, long uid, Runnable onLoaded);
}
