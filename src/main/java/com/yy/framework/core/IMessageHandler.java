package com.yy.framework.core;

import android.os.Message;

/** Handles the messages that MsgDispatcher routes to it. */
public interface IMessageHandler {
    void handleMessage(Message msg);

    Object handleMessageSync(Message msg);
}
