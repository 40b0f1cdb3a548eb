package com.yy.hiyo.service.wallet;

import android.os.Message;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.hiyo.game.base.bean.CheckGoinConifg;
import com.yy.hiyo.wallet.base.GiftChannel;
import com.yy.hiyo.wallet.base.IGiftService;

/**
 * The wallet's coin check before a gold game (MSG_CHECK_SELF_COIN_ENOUGH with a CheckGoinConifg):
 * the user's coins are loaded again with the package (GiftService); status is 1 (enough) when the
 * user has any, as the game list names no stake, else 0, and the check's callback gets it.
 */
public class CoinCheckController extends DefaultController {
    public CoinCheckController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != BaseMsgDef.MSG_CHECK_SELF_COIN_ENOUGH || !(msg.obj instanceof CheckGoinConifg)) {
            return;
        }
        CheckGoinConifg check = (CheckGoinConifg) msg.obj;
        GiftService gifts = (GiftService) getServiceManager().getService(IGiftService.class);
        gifts.loadPackageList(GiftChannel.IM_GIFT_CHANNEL.getChannel(), AccountUtil.getUid(), () -> {
            check.status = gifts.coins() > 0 ? 1 : 0;
            check.callback.onSuccess(check);
        });
    }
}
