package com.yy.im.parse.item;

import com.yy.im.parse.IMsgParseCtlCallback;

/**
 * A radio channel went live: radio{cid, uid, avatar, title, content, goback}, shown as a channel
 * banner of push type 4 (see MsgInnerChannelSitDownNotify).
 */
public class MsgInnerRadioChannelNotify extends MsgInnerChannelSitDownNotify {

    public MsgInnerRadioChannelNotify(IMsgParseCtlCallback ctlCallback) {
        super(ctlCallback, "radio", "3", 4);
    }
}
