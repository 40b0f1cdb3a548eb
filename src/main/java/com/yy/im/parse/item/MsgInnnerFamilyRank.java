package com.yy.im.parse.item;

import com.yy.im.parse.IMsgParseCtlCallback;

/**
 * The family ranking notice: rank{title, txt, url, jump_url}. Shown like MsgInnerPush
 * (official row, msgType 1).
 */
public class MsgInnnerFamilyRank extends MsgInnerPush {

    public MsgInnnerFamilyRank(IMsgParseCtlCallback ctlCallback) {
        super(ctlCallback, "rank");
    }
}
