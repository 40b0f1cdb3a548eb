package com.yy.im.recharge;

import android.os.Message;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.core.DefaultWindowController;
import com.yy.base.logger.MLog;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;

/**
 * Opens the recharge official page (GOTO_RECHARGE_OFFICIAL_PAGE): the chat with the account that
 * sends the recharge receipts, named by the bundle's target_uid.
 */
public class RechargeAccountController extends DefaultWindowController {
    public RechargeAccountController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != AppbaseMsgDef.GOTO_RECHARGE_OFFICIAL_PAGE) {
            return;
        }
        if (msg.getData().getLong("target_uid", 0) <= 0) {
            MLog.error("RechargeAccountController", "no recharge account uid in %s", msg.getData());
            return;
        }
        Message open = Message.obtain();
        open.what = BaseMsgDef.IM_ROOM_SHOW;
        open.setData(msg.getData());
        sendMessage(open);
    }
}
