package com.yy.im.gift.free;

/**
 * A free IM gift issued to the current account: the gift (prop) id, how many and its icon.
 */
public class ImFreeGiftNotifyInfo {
    public final int giftId;
    public final int num;
    public final String iconUrl;

    public ImFreeGiftNotifyInfo(int giftId, int num, String iconUrl) {
        this.giftId = giftId;
        this.num = num;
        this.iconUrl = iconUrl;
    }
}
