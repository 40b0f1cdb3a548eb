package com.yy.hiyo.wallet.base;

/** The places where gifts can be sent; each is a channel id that the gift server knows. */
public enum GiftChannel {
    IM_GIFT_CHANNEL(1);

    private final int mChannel;

    GiftChannel(int channel) {
        mChannel = channel;
    }

    public int getChannel() {
        return mChannel;
    }
}
