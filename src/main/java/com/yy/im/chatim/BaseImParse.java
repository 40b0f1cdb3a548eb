package com.yy.im.chatim;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.IIMdata;

/**
 * New-style parser of one message type: makes the chat data of a received message and rebuilds
 * it from its stored row.
 */
public abstract class BaseImParse {

    /** The chat data of a received message, or null when nothing is stored. */
    public abstract IIMdata parseMsg(MsgData item);

    /** The chat data of a stored row. */
    public abstract IIMdata parseImDBBean(ImMessageDBBean bean);
}
