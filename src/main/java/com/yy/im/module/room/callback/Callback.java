package com.yy.im.module.room.callback;

/** Receives one result of a chat row action. */
public interface Callback<T> {
    void onResult(T data);
}
