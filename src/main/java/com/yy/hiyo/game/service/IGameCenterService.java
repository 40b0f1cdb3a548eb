package com.yy.hiyo.game.service;

import com.yy.appbase.im.GameMessageModel;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;

/** Starts games (directly, by matching or as a team) and tells observers how they go. */
public interface IGameCenterService {
    void registerGameLifecycle(IGameLifecycle lifecycle);

    void unRegisterGameLifecycle(IGameLifecycle lifecycle);

    void registerGameMatchEvent(IMatchGameLifecycle lifecycle);

    /** True while a game is being played. */
    boolean isPlaying();

    /** An invite arrived while a game page is in front; the game page shows it. */
    void notifyGameInvite(GameMessageModel gameMessageModel);

    void joinGame(GameInfo gameInfo, GamePlayContext context);

    /** Matches players for the game; listener (may be null) also gets this match's stages. */
    void matchGame(GameInfo gameInfo, GameMatchContext context, IMatchGameLifecycle listener);

    void teamMatchGame(GameInfo gameInfo, GameTeamMatchContext context);

    /** Runs the whole start of the game as its mode needs (download, match or join). */
    void startJoinGameFlow(GameInfo gameInfo, GameContextDef.JoinFrom from);
}
