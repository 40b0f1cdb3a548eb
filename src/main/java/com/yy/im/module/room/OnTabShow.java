package com.yy.im.module.room;

/** A panel of the chat's input bar that wants to know when it is shown. */
public interface OnTabShow {
    void onTabShow();
}
