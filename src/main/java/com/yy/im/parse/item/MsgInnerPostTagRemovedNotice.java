package com.yy.im.parse.item;

import com.yy.im.parse.IMsgParseCtlCallback;

/**
 * A tag the user created was removed: its notify object is shown as a post-area notice card
 * (see MsgInnerBBSCommonNotify).
 */
public class MsgInnerPostTagRemovedNotice extends MsgInnerBBSCommonNotify {

    public MsgInnerPostTagRemovedNotice(IMsgParseCtlCallback ctlCallback) {
        super(ctlCallback);
    }
}
