package com.yy.hiyo.wallet.base.revenue.gift.bean;

/** A gift broadcast that the room shows as a push line. */
public class GiftPushBroMessage {
}
