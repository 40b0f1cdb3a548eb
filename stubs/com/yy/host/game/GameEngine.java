// Stand-in for the game engine, the host that loads game packages, shows the game page, runs the
// game and matches players on the game servers; none of it can run here. A started game goes
// through its stages at once and ends with the result that the setting im.game.result names (win,
// lose, or none when unset, as when the player leaves it right away); a match ends without an
// opponent; an invite for the game page is dropped, as no page is shown.
package com.yy.host.game;

import com.yy.appbase.im.GameMessageModel;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;

/** Runs games and matches, reporting their stages. */
public final class GameEngine {
    private static final String TAG = "GameEngine";
    /**
     * finishType of onPlayGameFinish (and exitType of onGameExited), how the game ended for the
     * player: no result, win, lose; 3 is a draw.
     */
    public static final int FINISH_NO_RESULT = 0;
    public static final int FINISH_WIN = 1;
    public static final int FINISH_LOSE = 2;
    /** System property: how every game ends for the player, win, lose or none (the default). */
    public static final String KEY_RESULT = "im.game.result";
    /** finishReason of onMatchFinish when no opponent was found. */
    public static final int MATCH_NO_OPPONENT = 1;

    private GameEngine() {
    }

    /** Loads and runs the game; its stages go to the observer on the main thread. */
    public static void play(GamePlayContext context, IGameLifecycle observer) {
        String setting = System.getProperty(KEY_RESULT, "none");
        int result = "win".equals(setting) ? FINISH_WIN : "lose".equals(setting) ? FINISH_LOSE : FINISH_NO_RESULT;
        YYTaskExecutor.postToMainThread(() -> {
            observer.onPreloadGame(context);
            observer.onGameViewAttach(context);
            observer.onGameViewInit(context);
            observer.onLoadGameFinish(context, 0, null);
            observer.onGameReady(context);
            observer.onPlayGameStart(context);
            observer.onPlayGameFinish(context, result);
            observer.onPreGameExit(context);
            observer.onGameViewDetach(context);
            observer.onGameExited(context, result);
        });
    }

    /** Looks for opponents; the stages go to the observer on the main thread. */
    public static void match(GameInfo gameInfo, GameMatchContext context, IMatchGameLifecycle observer) {
        YYTaskExecutor.postToMainThread(() -> {
            observer.prepareGameMatch(gameInfo, context);
            observer.onGameMatchStart(gameInfo, context);
            observer.onMatchFinish(gameInfo, context, MATCH_NO_OPPONENT);
        });
    }

    /** Shows an invite on the game page in front. */
    public static void showInvite(GameMessageModel invite) {
        MLog.info(TAG, "no game page to show the invite %s", invite.getPkId());
    }
}
