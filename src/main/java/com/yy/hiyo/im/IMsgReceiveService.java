package com.yy.hiyo.im;

/** Receiving of chat messages. */
public interface IMsgReceiveService {
    /** Pulls the messages waiting on the server (ikxd.msg.PullType value). */
    void pullMsg(long pullType);
}
