package com.yy.hiyo.game.service.protocol;

import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameMatchContext;

/** Stages of a game match that the game center reports to its match observers. */
public interface IMatchGameLifecycle {
    void prepareGameMatch(GameInfo gameInfo, GameMatchContext matchContext);

    void onGameMatchStart(GameInfo gameInfo, GameMatchContext matchContext);

    void onMatchFinish(GameInfo gameInfo, GameMatchContext matchContext, int finishReason);
}
