package com.yy.im.parse.item;

import com.yy.im.parse.IMsgParseCtlCallback;

/**
 * A prize notice: winner{title, txt, url, jump_url} (the user won an event prize).
 * Shown like MsgInnerPush (official row, msgType 1).
 */
public class MsgInnerWinner extends MsgInnerPush {

    public MsgInnerWinner(IMsgParseCtlCallback ctlCallback) {
        super(ctlCallback, "winner");
    }
}
