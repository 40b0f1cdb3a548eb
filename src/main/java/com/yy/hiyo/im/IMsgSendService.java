package com.yy.hiyo.im;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.hiyo.im.base.IMsgReqCallback;
import com.yy.hiyo.im.base.IMsgSendListener;
import com.yy.hiyo.im.base.ImMsgReqParam;

/** Sending of chat messages and the local store of sent rows. */
public interface IMsgSendService {
    /**
     * Sends a message on the socket path. The callback, which may be null, gets the server seq of
     * the sent message.
     */
    void sendOldIMHttpMsg(ImMsgReqParam param, IMsgReqCallback<String> callback);

    /** Stores a locally made row (game cards, tips) in the current user's message box. */
    void addMessageToLocalDb(ImMessageDBBean message);

    void addListener(IMsgSendListener listener);

    void removeListener(IMsgSendListener listener);
}
