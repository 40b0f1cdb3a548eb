package com.yy.im.module.room.callback;

/** Told when the user picked a mode of a multi-mode game and the invite went out. */
public interface IModeSelectInviteCallback {
    void sendInviteSucceed();
}
