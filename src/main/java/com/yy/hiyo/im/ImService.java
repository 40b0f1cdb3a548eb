package com.yy.hiyo.im;

import com.yy.appbase.im.ImPageSourceData;

/** The IM module as other modules reach it: chat page, sending and receiving. */
public interface ImService {
    /** Registers the IM events that web pages may call. */
    void addImJsEvent();

    /** The uid of the 1:1 chat on screen, 0 when none is open. */
    long getCurrChatUid();

    void openImPage(ImPageSourceData data);

    IMsgSendService getSendService();

    IMsgReceiveService getReceiveMsg();
}
