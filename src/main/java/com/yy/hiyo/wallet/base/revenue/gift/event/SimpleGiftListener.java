package com.yy.hiyo.wallet.base.revenue.gift.event;

import com.yy.hiyo.wallet.base.revenue.gift.IGiftHandler;
import com.yy.hiyo.wallet.base.revenue.gift.bean.GiftBroResult;

/** Gift events of a handler; every event is ignored unless overridden. */
public class SimpleGiftListener {
    /** A gift was sent in the handler's room. */
    public void onGiftBroadcast(IGiftHandler handler, GiftBroResult broResult) {
    }
}
