package com.yy.appbase.common;

/** Receives one result. */
public interface Callback<T> {
    void onResponse(T data);
}
