package com.yy.hiyo.channel.base.bean;

/** A message of a channel's public screen. */
public class BaseImMsg {
    /** Uid of the sender. */
    public long from;

    public long getFrom() {
        return from;
    }
}
