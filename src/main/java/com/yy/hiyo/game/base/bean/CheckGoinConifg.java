package com.yy.hiyo.game.base.bean;

import com.yy.appbase.callback.ICommonCallback;

/**
 * Asks the wallet whether this user has enough coins for a gold game; sent with
 * MSG_CHECK_SELF_COIN_ENOUGH. The answerer sets status (1 = enough) and calls the callback.
 */
public class CheckGoinConifg {
    public final ICommonCallback<CheckGoinConifg> callback;
    public final GameInfo gameInfo;
    /** Which page asks. */
    public final int from;
    public int status;

    public CheckGoinConifg(ICommonCallback<CheckGoinConifg> callback, GameInfo gameInfo, int from) {
        this.callback = callback;
        this.gameInfo = gameInfo;
        this.from = from;
    }
}
