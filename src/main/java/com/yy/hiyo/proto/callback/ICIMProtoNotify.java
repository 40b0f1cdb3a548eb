package com.yy.hiyo.proto.callback;

/** Receives the IM SDK pushes with the given uri that the server sends on the connection. */
public interface ICIMProtoNotify<T> {
    int uri();

    void onNotify(T message);
}
