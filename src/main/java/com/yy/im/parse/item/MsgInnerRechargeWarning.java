package com.yy.im.parse.item;

import com.yy.im.parse.IMsgParseCtlCallback;

/**
 * A recharge warning from the payment side: recharge_warn{title, txt, jump_url}. Shown like
 * MsgInnerPush (official row, msgType 1).
 */
public class MsgInnerRechargeWarning extends MsgInnerPush {

    public MsgInnerRechargeWarning(IMsgParseCtlCallback ctlCallback) {
        super(ctlCallback, "recharge_warn");
    }
}
