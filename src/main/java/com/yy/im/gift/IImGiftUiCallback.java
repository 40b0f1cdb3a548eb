package com.yy.im.gift;

/**
 * What the chat page's gift presenter asks of the chat UI.
 */
public interface IImGiftUiCallback {
    /** The gift panel opened: the hint about a free gift is no longer needed. */
    void clearFreeGift();
}
