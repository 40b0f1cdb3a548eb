package com.yy.hiyo.wallet.base.revenue.gift.param;

/** Where a gift animation ends: a point on screen. */
public class GiftAnimDesParam {
    public int x;
    public int y;
}
