package com.yy.hiyo.wallet.base.revenue.gift.bean;

/** A gift sent in the room, as broadcast by the server. */
public class GiftBroResult {
    /** True when this user sent the gift. */
    public boolean myself;

    public boolean isMyself() {
        return myself;
    }
}
