package com.yy.im.module.room.callback;

import com.yy.hiyo.game.base.bean.GameInfo;

/** Actions of the folded (shrunk) game bar: expand it, or pick a game directly. */
public interface IShrinkGameListener {
    void clickToExpand();

    void clickGame(GameInfo gameInfo);
}
