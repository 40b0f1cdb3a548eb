package com.yy.hiyo.channel.base.bean;

/** A channel's base info. */
public class ChannelInfo {
    public String name;
}
