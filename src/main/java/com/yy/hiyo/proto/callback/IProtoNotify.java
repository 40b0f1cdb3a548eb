package com.yy.hiyo.proto.callback;

/**
 * Receives the server's pushes of one service, decoded as T (the type argument that the
 * implementation gives), on the main thread.
 */
public interface IProtoNotify<T> {
    String serviceName();

    void onNotify(T message);
}
