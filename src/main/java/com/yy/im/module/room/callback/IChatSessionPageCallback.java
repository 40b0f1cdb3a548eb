package com.yy.im.module.room.callback;

/** Told when the Messages tab page is attached to and detached from its window. */
public interface IChatSessionPageCallback {
    void onAttached();

    void onDetached();
}
