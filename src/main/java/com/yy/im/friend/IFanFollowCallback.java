package com.yy.im.friend;

/** Told when a fans or following tab first has content. */
public interface IFanFollowCallback {
    /** tabId: 1 following, 2 fans. */
    void onShow(int tabId);
}
