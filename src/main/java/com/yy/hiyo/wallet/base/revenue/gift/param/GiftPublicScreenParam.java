package com.yy.hiyo.wallet.base.revenue.gift.param;

/** A gift line for the room's public screen. */
public class GiftPublicScreenParam {
}
