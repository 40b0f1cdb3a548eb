/*
 * Coordinates game starts. startJoinGameFlow checks that the game is usable; if not, it downloads
 * the game and resumes through the Kvo callback onDownloadState. It then picks matching, team
 * matching or direct play by the game's mode. joinGame claims mPlaying and lets GameEngine run the
 * game; the engine's stage callbacks reach mStages and go on to mLifecycles. onGameExited clears
 * mPlaying, which allows the next join. Matching never touches mPlaying, so a game in play does
 * not block it.
 */
package com.yy.hiyo.service.game;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.service.IServiceManager;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.logger.MLog;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.host.game.GameEngine;
import com.yy.im.module.room.GameStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts games and tells the registered observers each stage. The game engine (a host, see
 * GameEngine) runs the games and matches the players; one game is played at a time, and a join
 * while one is played is ignored. When a game of this user against one other player finishes, its
 * result and the two players' win counts go to GameStateManager for the chat's game cards.
 */
public class GameCenterService implements IGameCenterService {
    private static final String TAG = "GameCenterService";

    private final IServiceManager mServices;
    /**
     * Copy-on-write lists let an observer register or unregister while a stage is being handed
     * out, without disturbing that pass.
     */
    private final List<IGameLifecycle> mLifecycles = new CopyOnWriteArrayList<>();
    private final List<IMatchGameLifecycle> mMatchObservers = new CopyOnWriteArrayList<>();
    /** Wins by "winner_loser" uid pair. */
    private final Map<String, Integer> mWins = new HashMap<>();
    /** Games whose start waits for their download: gid to where they were started from. */
    private final Map<String, GameContextDef.JoinFrom> mWaitingDownload = new HashMap<>();
    /**
     * The game now played, set by joinGame and cleared only by onGameExited. While it is non-null,
     * further joins are refused and invites are shown.
     */
    private GamePlayContext mPlaying;

    public GameCenterService(IServiceManager services) {
        mServices = services;
    }

    @Override
    public void registerGameLifecycle(IGameLifecycle lifecycle) {
        // An observer already present is not added twice, so it hears each stage once.
        if (!mLifecycles.contains(lifecycle)) {
            mLifecycles.add(lifecycle);
        }
    }

    @Override
    public void unRegisterGameLifecycle(IGameLifecycle lifecycle) {
        mLifecycles.remove(lifecycle);
    }

    @Override
    public void registerGameMatchEvent(IMatchGameLifecycle lifecycle) {
        if (!mMatchObservers.contains(lifecycle)) {
            mMatchObservers.add(lifecycle);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaying != null;
    }

    @Override
    public void notifyGameInvite(GameMessageModel gameMessageModel) {
        // Invites are shown only while a game is played; otherwise they are dropped here.
        if (mPlaying != null) {
            GameEngine.showInvite(gameMessageModel);
        }
    }

    @Override
    public void joinGame(GameInfo gameInfo, GamePlayContext context) {
        if (mPlaying != null) {
            MLog.info(TAG, "join %s ignored, %s is played", gameInfo.gid, mPlaying.getGameInfo().gid);
            return;
        }
        // A context that already names a game keeps it; gameInfo fills it only when it is empty.
        if (context.getGameInfo() == null) {
            context.setGameInfo(gameInfo);
        }
        mPlaying = context;
        // mPlaying is set before the engine starts, so a join that arrives while the game loads is
        // already refused.
        GameEngine.play(context, mStages);
    }

    @Override
    public void matchGame(GameInfo gameInfo, GameMatchContext context, IMatchGameLifecycle listener) {
        if (context.getGameInfo() == null) {
            context.setGameInfo(gameInfo);
        }
        // The observers are copied now, so ones registered later miss this match. The per-call
        // listener hears only this match, after the registered observers.
        List<IMatchGameLifecycle> observers = new ArrayList<>(mMatchObservers);
        if (listener != null) {
            observers.add(listener);
        }
        GameEngine.match(gameInfo, context, new IMatchGameLifecycle() {
            @Override
            public void prepareGameMatch(GameInfo info, GameMatchContext matchContext) {
                observers.forEach(o -> o.prepareGameMatch(info, matchContext));
            }

            @Override
            public void onGameMatchStart(GameInfo info, GameMatchContext matchContext) {
                observers.forEach(o -> o.onGameMatchStart(info, matchContext));
            }

            @Override
            public void onMatchFinish(GameInfo info, GameMatchContext matchContext, int finishReason) {
                observers.forEach(o -> o.onMatchFinish(info, matchContext, finishReason));
            }
        });
    }

    @Override
    public void teamMatchGame(GameInfo gameInfo, GameTeamMatchContext context) {
        matchGame(gameInfo, context, null);
    }

    /** Downloads the game first when needed; then matches modes 1, 5 and 7, team-matches 4, joins others. */
    @Override
    public void startJoinGameFlow(GameInfo gameInfo, GameContextDef.JoinFrom from) {
        IGameService games = mServices.getService(IGameService.class);
        // An unusable game is downloaded first and its start resumes in onDownloadState. A second
        // start of the same gid before then replaces the saved JoinFrom.
        if (!games.isGameValid(gameInfo)) {
            mWaitingDownload.put(gameInfo.gid, from);
            games.downloadGame(gameInfo);
            Kvo.addKvoBinding(gameInfo.downloadInfo, this, "onDownloadState");
            return;
        }
        int mode = gameInfo.getGameMode();
        // Modes 1, 5 and 7 go to matching and mode 4 to team matching; any other mode goes
        // straight to play, so a mode 3 game calls joinGame.
        if (mode == 1 || mode == 5 || mode == 7) {
            matchGame(gameInfo, new GameMatchContext(from), null);
        } else if (mode == 4) {
            teamMatchGame(gameInfo, new GameTeamMatchContext(from));
        } else {
            joinGame(gameInfo, new GamePlayContext(from));
        }
    }

    /** A download that a game start waits for has ended. */
    @KvoMethodAnnotation(name = "state", sourceClass = GameDownloadInfo.class, thread = 1)
    public void onDownloadState(KvoEventIntent intent) {
        GameDownloadInfo info = (GameDownloadInfo) intent.source();
        // A null new state is ignored and the binding stays.
        if (intent.newValue() == null) {
            return;
        }
        // The first non-null state ends the wait: the binding and the waiting entry go away. Only
        // download_finish starts the flow again, with the saved JoinFrom; any other state drops
        // the start.
        Kvo.removeKvoBinding(info, this, "onDownloadState");
        GameContextDef.JoinFrom from = mWaitingDownload.remove(info.gameId);
        GameInfo game = mServices.getService(IGameInfoService.class).getGameInfoByGid(info.gameId);
        if (from != null && game != null && intent.newValue() == GameDownloadInfo.DownloadState.download_finish) {
            startJoinGameFlow(game, from);
        }
    }

    /** A finished game of this user against one other player: its result for the chat's cards. */
    private void record(GamePlayContext context, int finishType) {
        long me = AccountUtil.getUid();
        // Only two-player games that include this user count; any other size, or a game without
        // this user, records nothing.
        if (context.getUsers().size() != 2 || !context.getUsers().containsKey(me)) {
            return;
        }
        long friend = 0;
        List<String> players = new ArrayList<>();
        // The loop also picks the other uid as friend; players lists both uids in the map's key
        // order.
        for (long uid : context.getUsers().keySet()) {
            players.add(String.valueOf(uid));
            if (uid != me) {
                friend = uid;
            }
        }
        // Keys read winner_loser: with me 100 and friend 200, a win adds to "100_200" and a loss
        // to "200_100". Other finish types add nothing but are still reported.
        if (finishType == GameEngine.FINISH_WIN) {
            mWins.merge(me + "_" + friend, 1, Integer::sum);
        } else if (finishType == GameEngine.FINISH_LOSE) {
            mWins.merge(friend + "_" + me, 1, Integer::sum);
        }
        // Passes this user's wins over the friend and the friend's wins over this user, 0 when
        // none; after one win and no loss they are 1 and 0.
        GameStateManager.setGameResult(me, friend, finishType, mWins.getOrDefault(me + "_" + friend, 0),
                mWins.getOrDefault(friend + "_" + me, 0), players);
    }

    /** Hands the engine's stages of the game played to every observer. */
    private final IGameLifecycle mStages = new IGameLifecycle() {
        @Override
        public void onPreloadGame(GamePlayContext context) {
            mLifecycles.forEach(l -> l.onPreloadGame(context));
        }

        @Override
        public void onLoadGameFinish(GamePlayContext context, int finishType, DefaultWindow gameWindow) {
            mLifecycles.forEach(l -> l.onLoadGameFinish(context, finishType, gameWindow));
        }

        @Override
        public void onGameReady(GamePlayContext context) {
            mLifecycles.forEach(l -> l.onGameReady(context));
        }

        @Override
        public void onPlayGameStart(GamePlayContext context) {
            mLifecycles.forEach(l -> l.onPlayGameStart(context));
        }

        @Override
        public void onPlayGameFinish(GamePlayContext context, int finishType) {
            // The result is recorded before the observers are told, so GameStateManager already
            // holds it when they run.
            record(context, finishType);
            mLifecycles.forEach(l -> l.onPlayGameFinish(context, finishType));
        }

        @Override
        public void onPreGameExit(GamePlayContext context) {
            mLifecycles.forEach(l -> l.onPreGameExit(context));
        }

        @Override
        public void onGameExited(GamePlayContext context, int exitType) {
            // mPlaying is cleared before the observers run, so an observer can start the next game
            // from onGameExited.
            mPlaying = null;
            mLifecycles.forEach(l -> l.onGameExited(context, exitType));
        }

        @Override
        public void onGameViewAttach(GamePlayContext context) {
            mLifecycles.forEach(l -> l.onGameViewAttach(context));
        }

        @Override
        public void onGameViewInit(GamePlayContext context) {
            mLifecycles.forEach(l -> l.onGameViewInit(context));
        }

        @Override
        public void onGameViewDetach(GamePlayContext context) {
            mLifecycles.forEach(l -> l.onGameViewDetach(context));
        }
    };
}
