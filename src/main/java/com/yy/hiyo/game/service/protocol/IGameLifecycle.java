/*
 * Callbacks that IGameCenterService makes to the observers added with registerGameLifecycle, each
 * passing the GamePlayContext of the game concerned.
 */
package com.yy.hiyo.game.service.protocol;

import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.game.service.bean.GamePlayContext;

/** Stages of a game that the game center runs, in order, for its registered observers. */
public interface IGameLifecycle {
    void onPreloadGame(GamePlayContext context);

    /**
     * Besides the context, the loaded game's window is passed along with an int finish type.
     */
    void onLoadGameFinish(GamePlayContext context, int finishType, DefaultWindow gameWindow);

    void onGameReady(GamePlayContext context);

    void onPlayGameStart(GamePlayContext context);

    /**
     * Play has ended; finishType is an int.
     */
    void onPlayGameFinish(GamePlayContext context, int finishType);

    void onPreGameExit(GamePlayContext context);

    /**
     * exitType is an int.
     */
    void onGameExited(GamePlayContext context, int exitType);

    void onGameViewAttach(GamePlayContext context);

    void onGameViewInit(GamePlayContext context);

    void onGameViewDetach(GamePlayContext context);
}
