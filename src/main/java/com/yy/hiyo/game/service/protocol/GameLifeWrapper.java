/*
 * Every IGameLifecycle stage gets an empty body here, so a subclass handed to
 * IGameCenterService.registerGameLifecycle overrides only the stages it reacts to. Each stage gets
 * the GamePlayContext of the game it reports on.
 */
package com.yy.hiyo.game.service.protocol;

import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.game.service.bean.GamePlayContext;

/** An IGameLifecycle that ignores every stage; observers override only the stages they need. */
public class GameLifeWrapper implements IGameLifecycle {
    @Override
    public void onPreloadGame(GamePlayContext context) {
    }

    /**
     * The finish type and the game's window are ignored here; an override that keeps the window
     * should not keep it past onGameExited.
     */
    @Override
    public void onLoadGameFinish(GamePlayContext context, int finishType, DefaultWindow gameWindow) {
    }

    @Override
    public void onGameReady(GamePlayContext context) {
    }

    @Override
    public void onPlayGameStart(GamePlayContext context) {
    }

    @Override
    public void onPlayGameFinish(GamePlayContext context, int finishType) {
    }

    @Override
    public void onPreGameExit(GamePlayContext context) {
    }

    /**
     * The exit type is ignored; overrides read it to tell how the game was left.
     */
    @Override
    public void onGameExited(GamePlayContext context, int exitType) {
    }

    @Override
    public void onGameViewAttach(GamePlayContext context) {
    }

    @Override
    public void onGameViewInit(GamePlayContext context) {
    }

    /**
     * The view stages come with the context only, so overrides find the game through it.
     */
    @Override
    public void onGameViewDetach(GamePlayContext context) {
    }
}
