package com.yy.hiyo.im.base;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.hiyo.im.base.data.INewImData;

/** Told of every message the user sends. */
public interface IMsgSendListener {
    /** A message sent on the socket path, with its stored row. */
    void onSendOldMsg(ImMsgReqParam param, ImMessageDBBean msgBean);

    /** A message sent through the IM SDK. */
    void onSendMsg(INewImData data);
}
