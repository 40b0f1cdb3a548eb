package com.yy.hiyo.channel.base;

/** Enters channels (voice rooms). */
public interface IRoomService {
    void enterRoom(EnterParam param);
}
