/*
 * Keeps a persisted play record for mini games and uses it to decide when to post a locally built
 * IM message that recommends a game. judgeAndSendGamePush registers a game lifecycle listener,
 * then on a worker thread loads the record from a JSON file and runs a chain of checks: the user
 * is still a target, the last play ended at least 24 hours ago, fewer than two checks have been
 * made today, and config supplies message text. If all pass, it picks the most-played game not yet
 * pushed and posts the message on the main thread. The listener pairs a game load with its exit
 * into a PlayGameInfo, which updateGameRecordData folds into the record. ignoreOrDelGamePush and
 * entryMsgListPage count signs of disinterest, and three strikes of either kind mark the user as
 * not a target, which stops further pushes; each change is saved through updateDataToFile.
 */
package com.yy.im.localpush;

import com.google.gson.reflect.TypeToken;
import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.ImGameMsgContentConfig;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.DateFormatUtils;
import com.yy.base.utils.FP;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.model.ChatSession;
import com.yy.im.model.GamePushChatSession;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.session.ISessionPresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description: 本地小游戏push
 */
public class ImGamePushMsgPresenter {

    private static final String TAG = "ImGamePushMsgPresenter";
    /**
     * Read once in the constructor from the AB test; when false, judgeAndSendGamePush returns at
     * once and the lifecycle listener is never registered.
     */
    private boolean isNeedGamePush;
    /**
     * Shared record, read and changed from worker threads and from lifecycle callbacks;
     * getGameRecordData creates an empty one on demand, so it is non-null after any access.
     */
    private ImGameRecordData mGameRecordData;
    /**
     * The same name is used to read the record at startup and to save it, so both sides must stay
     * in step.
     */
    private static final String FILE_NAME = "ImGameRecordData";
    /**
     * Set true after the first load attempt, even when the file is empty or unparsable;
     * updateGameRecordData, ignoreOrDelGamePush and entryMsgListPage do nothing until then. It is
     * volatile because a worker thread writes it and other threads read it.
     */
    private volatile boolean isInitData;
    /**
     * 统计进入msgList页面的次数,只记未点击过和游戏时间短的次数
     */
    private int entryMsgListCount = 0;
    /**
     * Supplies push sessions and applies session updates; it can be null, so every use checks it
     * first.
     */
    private ISessionPresenter.ISessionCallback mISessionCallback;

    /**
     * The callback is only stored here; isInitData stays false until judgeAndSendGamePush has read
     * the file.
     */
    public ImGamePushMsgPresenter(ISessionPresenter.ISessionCallback sessionCallback) {
        isNeedGamePush = NAB.B.equals(NewABDefine.HAGO_ANDROID_GAME_WITHIN2DAY_1029.getTest());
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "isNeedGamePush: %s  AB: %s", isNeedGamePush, NewABDefine.HAGO_ANDROID_GAME_WITHIN2DAY_1029.getTest());
        }
        isInitData = false;
        this.mISessionCallback = sessionCallback;
    }

    public void judgeAndSendGamePush() {
        if (!isNeedGamePush) {
            return;
        }
        // The listener is registered before the file is read, so plays are tracked even when no
        // record exists yet.
        ServiceManagerProxy.getServiceManager().getService(IGameCenterService.class)
            .registerGameLifecycle(mIGameLifecycle);
        YYTaskExecutor.execute(
            () -> {
                String recordStr = FileStorageUtils.getInstance().getStrFromFile(true, FILE_NAME);
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "judgeAndSendGamePush get str: %s", recordStr);
                }
                // An empty file means nothing has been played yet; marking init lets later game
                // exits build a fresh record through getGameRecordData.
                if (FP.empty(recordStr)) {
                    isInitData = true;
                    return;
                }
                // parseJson returns null on bad JSON; init is still marked, so later updates start
                // a new record and overwrite the file.
                mGameRecordData = parseJson(recordStr);
                isInitData = true;
                if (mGameRecordData == null) {
                    MLog.error(TAG, "judgeAndSendGamePush mGameRecordData is null!!!");
                    return;
                }
                // Once the user is marked not a target, the listener is removed, so later plays
                // are no longer recorded.
                if (getGameRecordData().isNotTargetUser) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "judgeAndSendGamePush isNotTargetUser!!!");
                    }
                    ServiceManagerProxy.getServiceManager().getService(IGameCenterService.class)
                        .unRegisterGameLifecycle(mIGameLifecycle);
                    return;
                }
                if (FP.empty(getGameRecordData().mGameList)) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "judgeAndSendGamePush mGameList is empty!!!");
                    }
                    return;
                }

                // Despite the name, this requires only 24 hours since the last recorded play.
                if (!hasTowDayNotPlayGame()) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "judgeAndSendGamePush hasTowDayNotPlayGame is false!!!");
                    }
                    return;
                }

                // This call also raises today's check count in memory; the new count reaches the
                // file only if control gets to updateDataToFile below.
                if (!checkTodayTimes()) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "judgeAndSendGamePush todayNeedJudge is false!!!");
                    }
                    return;
                }

                String content = getContent();
                if (FP.empty(content)) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "judgeAndSendGamePush content is null!!!");
                    }
                    return;
                }

                /**
                 * 找到未push过且玩游戏次数最多的游戏
                 */
                ImGameRecordData.ImGamePushData maxPlayGameData = null;
                // Picks the highest playCount among entries not yet pushed; the comparison is
                // strict, so ties keep the earlier entry. For counts 3 (already pushed), 5, 5, 2,
                // the first 5 wins.
                for (int i = 0; i < getGameRecordData().mGameList.size(); i++) {
                    ImGameRecordData.ImGamePushData data = getGameRecordData().mGameList.get(i);
                    if (data != null && !FP.empty(data.gameId)) {
                        if (data.isNotify) {//已push过的跳过
                            continue;
                        }
                        if (maxPlayGameData == null) {
                            maxPlayGameData = data;
                        } else {
                            if (maxPlayGameData.playCount < data.playCount) {
                                maxPlayGameData = data;
                            }
                        }
                    }
                }

                if (maxPlayGameData != null) {
                    // Marking the game as notified is saved below; updateGameRecordData clears
                    // this flag on every entry after any play, so each game is pushed at most once
                    // between plays.
                    maxPlayGameData.isNotify = true;
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "maxPlayGameData : %s", maxPlayGameData);
                    }
                    String sessionId = "s_10_" + AccountUtil.getUid();
                    sessionId = Utils.appendGameSessionId(sessionId, TAG);
                    MessageBuilder msgBuilder = MessageBuilder.newInstance();
                    // fromType 2 and reserve5 "false" are the markers that updateGameRecordData
                    // and entryMsgListPage look for to spot an unclicked local push; reverse1
                    // carries the game id so the message can open that game.
                    msgBuilder.content(content).clientSendTime(System.currentTimeMillis())
                        .sendTime(System.currentTimeMillis()).sendByMe(false).msgId(System.currentTimeMillis())
                        .sessionId(sessionId).fromType(2).msgType(47).uid(10).reverse1(maxPlayGameData.gameId)//扩展字段1 游戏id
                        .reserve2("").reserve3("")
                        .reserve4("false")
                        .reserve5("false"); //默认 已读 为false

                    final ImMessageDBBean receiveMsg = msgBuilder.builder();

                    // The notification is posted on the main thread, while the message itself was
                    // built on the worker.
                    YYTaskExecutor.postToMainThread(() -> NotificationCenter.getGlobalInstance()
                        .notify(Notification.obtain(ImNotificationDef.IM_RECEIVE_COMMON_SESSION, receiveMsg)));
                }
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "update todayCheckTime: %s", getGameRecordData().todayCheckTime);
                }
                // The record is saved even when no game was picked, so today's check count
                // persists.
                updateDataToFile();
            });
    }

    /**
     * The text is chosen by index currentTimeMillis % size; with a time ending in 1003 and 4
     * texts, 1003 % 4 gives index 3. An empty return makes judgeAndSendGamePush stop.
     */
    private String getContent() {
        ImGameMsgContentConfig config = UnifyConfig.INSTANCE.getConfigData(BssCode.IM_GAME_CONTENT_LIST);
        if (config != null && !FP.empty(config.getContentList())) {
            //按当前时间取一条文案
            long curTime = System.currentTimeMillis();
            int size = config.getContentList().size();
            int position = (int) (curTime % size);
            return config.getContentList().get(position);
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "getContent config is empty!!!");
        }
        return "";
    }

    /**
     * 距上次玩游戏已满24小时
     */
    private boolean hasTowDayNotPlayGame() {
        // A zero or negative time means no play has been recorded, so no push is sent.
        if (getGameRecordData().lastPlayGameTime <= 0) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int.
        if ((curTime - getGameRecordData().lastPlayGameTime) >= (24 * 60 * 60 * 1000)) {
            return true;
        }
        return false;
    }

    /**
     * 检测今天是否已检测2次
     */
    private boolean checkTodayTimes() {
        // todayCheckTime has the form "yyyy-MM-dd N". For today's date with N = 1, it becomes N =
        // 2 and returns true; with N = 2, it returns false and is left unchanged; a different date
        // or a value that does not split into two parts is reset to today with N = 1.
        final Calendar calendar = Calendar.getInstance();
        final String curTodayData = DateFormatUtils.dateToString(calendar.getTime(), "yyyy-MM-dd");
        if (FP.empty(getGameRecordData().todayCheckTime)) {
            getGameRecordData().todayCheckTime = curTodayData + " " + 1;
            return true;
        }
        final String todayData[] = getGameRecordData().todayCheckTime.split(" ");
        if (todayData.length != 2) {
            getGameRecordData().todayCheckTime = curTodayData + " " + 1;
            return true;
        }

        final String todayDateSub = todayData[0];
        if (!StringUtils.equalsIgnoreCase(todayDateSub, curTodayData)) {
            getGameRecordData().todayCheckTime = curTodayData + " " + 1;
            return true;
        }
        int toadyChecktimes = StringUtils.parseInt(todayData[1].trim());
        if (toadyChecktimes >= 2) {
            return false;
        }
        getGameRecordData().todayCheckTime = curTodayData + " " + ++toadyChecktimes;
        return true;

    }

    /**
     * The record is parsed with a Gson TypeToken; any exception is logged and turned into null.
     */
    private ImGameRecordData parseJson(final String jsonStr) {
        try {
            Type type = new TypeToken<ImGameRecordData>() {
            }.getType();
            ImGameRecordData gameRecordData = JsonParser.parseJsonObject(jsonStr, type);
            return gameRecordData;
        } catch (Exception e) {
            MLog.error(TAG, "parseJson ex: %s", e);
            return null;
        }
    }

    /**
     * Runs on a worker thread from onGameExited. It stores the last game and its end time, then
     * either raises the matching entry's count (ids are compared ignoring case) or appends a new
     * entry with count 1, and clears isNotify on every entry.
     */
    private void updateGameRecordData(final PlayGameInfo playGameInfo) {
        if (!isInitData) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "updateGameRecordData mGameRecord not init!!");
            }
            return;
        }
        if (getGameRecordData().isNotTargetUser) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "updateGameRecordData mGameRecord isNotTargetUser!!!");
            }
            return;
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "updateGameRecordData: %s", playGameInfo);
        }

        getGameRecordData().lastPlayGameId = playGameInfo.gameId;
        getGameRecordData().lastPlayGameTime = playGameInfo.endTime;

        if (getGameRecordData().mGameList == null) {
            getGameRecordData().mGameList = new ArrayList<>();
        }

        boolean hasContainer = false;
        for (int i = 0; i < getGameRecordData().mGameList.size(); i++) {
            ImGameRecordData.ImGamePushData gameData = getGameRecordData().mGameList.get(i);
            if (gameData != null && !FP.empty(gameData.gameId)) {
                if (StringUtils.equalsIgnoreCase(gameData.gameId, playGameInfo.gameId)) {
                    gameData.playCount++;
                    gameData.lastPlayTime = playGameInfo.endTime;
                    hasContainer = true;
                }
                gameData.isNotify = false;
            }
        }
        if (!hasContainer) {
            ImGameRecordData.ImGamePushData gameData = new ImGameRecordData.ImGamePushData();
            gameData.gameId = playGameInfo.gameId;
            gameData.playCount = 1;
            gameData.isNotify = false;
            gameData.lastPlayTime = playGameInfo.endTime;
            getGameRecordData().mGameList.add(gameData);
        }

        // The extra rules below apply only to plays that were started from the local push session.
        if (playGameInfo.mFromGamePush) {
            long costTime = playGameInfo.endTime - playGameInfo.startTime;
            // A play of 60,000 ms or more clears the short-play strikes. entryMsgListCount is
            // reset only when positive, so the Integer.MIN_VALUE mark stays in place.
            if (costTime >= 1 * 60 * 1000) { // 1分钟
                getIgnorePushCondition().notClickAndGameShortTime = 0;
                if (entryMsgListCount > 0) {
                    entryMsgListCount = 0;
                }
            } else {
                // A shorter play counts as a strike only if the session's last message is still an
                // unread local push.
                final String sessionId = playGameInfo.sessionId;
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "updateGameRecordData sessionId: %s", sessionId);
                }
                // These early returns skip both the ignore reset and the save, so the new play
                // time stays in memory until a later save.
                if (FP.empty(sessionId)) {
                    return;
                }
                if (mISessionCallback == null) {
                    return;
                }
                ChatSession session = mISessionCallback.getTargetSession(sessionId);

                if (session != null && session instanceof GamePushChatSession) {
                    GamePushChatSession gamePushChatSession = (GamePushChatSession) session;
                    //最近一条是小游戏且未点击过，进行次数增加
                    if (gamePushChatSession.getLastMessage() != null &&
                        StringUtils.equalsIgnoreCase(gamePushChatSession.getLastMessage().getReserve5(), "false") //未读
                        && gamePushChatSession.getLastMessage().getFromType() == 2 // 本地
                    ) {
                        // false is passed because updateDataToFile runs at the end of this method
                        // anyway.
                        addNotClickAndGameShortTime(gamePushChatSession, false);
                    }
                }
            }
            // Opening a game from the push shows interest, so earlier ignores no longer count
            // toward the limit.
            getIgnorePushCondition().ignoreMsgCount = 0; //从push进入游戏，忽略次数归0
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "updateGameRecordData costTime: %s  gid: %s", costTime, playGameInfo.gameId);
            }
        }
        updateDataToFile();
    }

    /**
     * Each call adds one ignore; the third, unless a push-started play resets the count in
     * between, marks the user as not a target for good.
     */
    public void ignoreOrDelGamePush() {
        if (!isInitData) {
            return;
        }
        if (getGameRecordData().isNotTargetUser) {
            return;
        }
        getIgnorePushCondition().ignoreMsgCount++;
        if (getIgnorePushCondition().ignoreMsgCount >= 3) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "ignoreOrDelGamePush set isNotTargetUser!!!");
            }
            getGameRecordData().isNotTargetUser = true;
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "ignoreOrDelGamePush ignoreCount: %s", getIgnorePushCondition().ignoreMsgCount);
        }
        updateDataToFile();
    }

    /**
     * 进入 msgList
     */
    public void entryMsgListPage() {
        if (!isInitData) {
            return;
        }
        if (mISessionCallback == null) {
            MLog.error(TAG, "entryMsgListPage error mISessionCallback == null");
            return;
        }
        if (getGameRecordData().isNotTargetUser) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "entryMsgListPage isNotTargetUser!!");
            }
            return;
        }
        // Integer.MIN_VALUE is set by addNotClickAndGameShortTime and is never reset afterwards,
        // so this presenter counts page entries only until the first strike. The counter is not
        // saved with the record.
        if (entryMsgListCount == Integer.MIN_VALUE) {
            return;
        } else {
            // Takes the first session that has unread messages and whose last message is still an
            // unread local push.
            final List<GamePushChatSession> localSessionList = mISessionCallback.getLocalGamePushSession();
            GamePushChatSession targetSession = null;
            for (int i = 0; i < localSessionList.size(); i++) {
                final GamePushChatSession chatSession = localSessionList.get(i);
                //最近一条是小游戏且未点击过，进行次数增加
                if (chatSession.getUnReadCounts() > 0
                    && chatSession.getLastMessage() != null &&
                    StringUtils.equalsIgnoreCase(chatSession.getLastMessage().getReserve5(), "false") //未读
                    && chatSession.getLastMessage().getFromType() == 2 //本地
                ) {
                    targetSession = chatSession;
                    break;
                }
            }
            if (targetSession != null) {
                //进入次数增加
                entryMsgListCount++;
                // The third qualifying entry into the list page adds one strike and then sets the
                // stop mark.
                if (entryMsgListCount >= 3) {
                    //累计次数 +1
                    addNotClickAndGameShortTime(targetSession, true);
                }
            }
        }
    }

    /**
     * Adds one strike, and three strikes mark the user as not a target. The last message is
     * flagged read on the main thread so the same message is not counted again. Both callers check
     * mISessionCallback first, so it is non-null here.
     */
    private void addNotClickAndGameShortTime(final GamePushChatSession chatSession, final boolean updateFile) {
        getIgnorePushCondition().notClickAndGameShortTime++;
        if (getIgnorePushCondition().notClickAndGameShortTime >= 3) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "addNotClickAndGameShortTime set isNotTargetUser!!!");
            }
            getGameRecordData().isNotTargetUser = true;
        }
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                //已读
                chatSession.getLastMessage().setReserve5("true");
                mISessionCallback.updateNormalSession(chatSession);
            }
        });
        entryMsgListCount = Integer.MIN_VALUE;
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "addNotClickAndGameShortTime count: %s", getIgnorePushCondition().notClickAndGameShortTime);
        }
        if (updateFile) {
            updateDataToFile();
        }
    }

    /**
     * Creates the condition on demand, so callers can change its counters without null checks.
     */
    private ImGameRecordData.IgnorePushCondition getIgnorePushCondition() {
        if (getGameRecordData().mCondition == null) {
            getGameRecordData().mCondition = new ImGameRecordData.IgnorePushCondition();
        }
        return getGameRecordData().mCondition;
    }

    private ImGameRecordData getGameRecordData() {
        if (mGameRecordData == null) {
            mGameRecordData = new ImGameRecordData();
        }
        return mGameRecordData;
    }

    /**
     * onLoadGameFinish records the start of a play, and onGameExited matches it by game id and
     * room id before passing the finished play on; the other callbacks only log or do nothing.
     */
    private IGameLifecycle mIGameLifecycle = new IGameLifecycle() {

        private PlayGameInfo mPlayGameInfo;

        /**
         * 不计入游戏类型
         */
        private boolean filterGameType(final GameInfo gameInfo) {
            // Game mode 8 is left out of the record.
            if (gameInfo.getGameMode() == 8) {
                return true;
            }
            return false;
        }

        // A play comes from the push either directly, or through a match whose own context was
        // opened from the local game session.
        private boolean isFromGamePush(final GamePlayContext context) {
            //外层的判断
            if (context.getFrom() == GameContextDef.JoinFrom.FROM_IM_LOCAL_GAME_SESSION) {
                return true;
            }
            if (context.getFrom() == GameContextDef.JoinFrom.FROM_MATCH) {
                final GameMatchContext matchContext = context.getPkMatchContext();
                if (matchContext != null && matchContext.getFrom() == GameContextDef.JoinFrom.FROM_IM_LOCAL_GAME_SESSION) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPreloadGame(GamePlayContext context) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "onPreloadGame");
            }
        }

        @Override
        public void onLoadGameFinish(GamePlayContext context, int finishType, DefaultWindow gameWindow) {
            // Plays without a game id are ignored, and so is everything once the user is not a
            // target.
            if (context == null || context.getGameInfo() == null || FP.empty(context.getGameInfo().gid)) {
                return;
            }
            if (getGameRecordData().isNotTargetUser) {
                return;
            }

            if (filterGameType(context.getGameInfo())) { //过滤特殊游戏
                return;
            }

            final String gameId = context.getGameInfo().gid;
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "onLoadGameFinish gameId: %s", gameId);
            }
            // A new load replaces any unfinished play, so only the latest load can match an exit.
            mPlayGameInfo = new PlayGameInfo();
            mPlayGameInfo.gameId = gameId;
            mPlayGameInfo.startTime = System.currentTimeMillis();
            // The room id is stored as a flag so that onGameExited can tell this play apart from
            // other rooms of the same game.
            mPlayGameInfo.flag = context.getRoomId();
            mPlayGameInfo.mFromGamePush = isFromGamePush(context);
            // sessionId stays null when the extended value is not a String; updateGameRecordData
            // then skips the short-play strike.
            Object object = context.getExtendValue("sessionId", "");
            if (object instanceof String) {
                mPlayGameInfo.sessionId = (String) object;
            }
        }

        @Override
        public void onGameReady(GamePlayContext context) {
            MLog.debug(TAG, "onGameReady");
        }

        @Override
        public void onPlayGameStart(GamePlayContext context) {
            MLog.debug(TAG, "onPlayGameStart");
        }

        @Override
        public void onPlayGameFinish(GamePlayContext context, int finishType) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "onPlayGameFinish");
            }
        }

        @Override
        public void onPreGameExit(GamePlayContext context) {

        }

        @Override
        public void onGameExited(GamePlayContext context, int gameExitType) {
            if (context == null || context.getGameInfo() == null || FP.empty(context.getGameInfo().gid)) {
                return;
            }
            if (filterGameType(context.getGameInfo())) { //过滤特殊游戏
                return;
            }

            if (getGameRecordData().isNotTargetUser) {
                return;
            }

            final String gameId = context.getGameInfo().gid;
            // An exit with no recorded start, another game, or another room is ignored, so its
            // time is never counted.
            if (mPlayGameInfo == null ||
                !StringUtils.equalsIgnoreCase(gameId, mPlayGameInfo.gameId) ||
                !StringUtils.equalsIgnoreCase(context.getRoomId(), mPlayGameInfo.flag)) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "onGameExited not match start info!!");
                }
                return;
            }
            mPlayGameInfo.endTime = System.currentTimeMillis();

            // This play is handed to the worker and cleared, so a later load or a repeated exit
            // cannot change or count it again.
            final PlayGameInfo playGameInfo = mPlayGameInfo;
            mPlayGameInfo = null;
            // The record is updated on a worker thread, keeping the file write off the lifecycle
            // callback.
            YYTaskExecutor.execute(() -> {
                updateGameRecordData(playGameInfo);
            });

        }

        @Override
        public void onGameViewAttach(GamePlayContext context) {

        }

        @Override
        public void onGameViewInit(GamePlayContext context) {

        }

        @Override
        public void onGameViewDetach(GamePlayContext context) {

        }

    };

    /**
     * Serializes the whole record to JSON and overwrites the file. Off the main thread, it writes
     * at once; on the main thread, both serializing and writing move to a worker, so the state
     * saved is whatever the record holds when that task runs.
     */
    private void updateDataToFile() {
        MLog.debug(TAG, "updateDataToFile");
        if (getGameRecordData() == null) {
            return;
        }
        if (!YYTaskExecutor.isMainThread()) {
            final String json = JsonParser.toJson(getGameRecordData());
            FileStorageUtils.getInstance().saveToFile(true, json, FILE_NAME);
        } else {
            YYTaskExecutor.execute(() -> {
                final String json = JsonParser.toJson(getGameRecordData());
                FileStorageUtils.getInstance().saveToFile(true, json, FILE_NAME);
            });
        }
    }

}
