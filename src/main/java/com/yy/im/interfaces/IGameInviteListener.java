package com.yy.im.interfaces;

import com.yy.hiyo.game.base.bean.GameInfo;

/** Told when the user picks a game in a game list; row and column are 1-based, -1 when unknown. */
public interface IGameInviteListener {
    void sendInvite(GameInfo gameInfo, int rowId, int columnId, int source);
}
