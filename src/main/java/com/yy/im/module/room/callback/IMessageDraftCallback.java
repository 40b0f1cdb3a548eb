package com.yy.im.module.room.callback;

/** Receives the draft saved for a chat. */
public interface IMessageDraftCallback {
    void onGetDraftSuccess(String draft);
}
