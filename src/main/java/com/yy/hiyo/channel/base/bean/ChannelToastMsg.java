package com.yy.hiyo.channel.base.bean;

import com.yy.hiyo.channel.base.EnterParam;

/** A channel message shown as an in-app toast: the message, its text and how to enter the room. */
public class ChannelToastMsg {
    public BaseImMsg msg;
    public CharSequence charSequenceContent;
    public EnterParam params;
}
