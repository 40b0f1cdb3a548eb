/*
 * Maintains game-push chat sessions from incoming IM messages and turns taps on them into game
 * launches. start registers this presenter for the single-message and common-session notifications
 * and stores the local push presenter. notify hands each ImMessageDBBean to onReceiveImMessage,
 * which keeps only type-47 messages whose game id resolves to a GameInfo, then creates or updates
 * the session and may show a floating toast. A click clears unread and calls joinGame, which picks
 * a match, team-match or plain join by game mode. A long click opens a menu whose actions report,
 * delete or ignore, and call the local push presenter.
 */
package com.yy.im.session.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.notify.NotifyPushToastInfo;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.dialog.frame.DialogId;
import com.yy.framework.core.ui.dialog.popmenu.ButtonItem;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.AbstractGameContext;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.im.R;
import com.yy.im.localpush.ImLocalPushPresenter;
import com.yy.im.model.ChatSession;
import com.yy.im.model.GamePushChatSession;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.report.ChatSessionEventReporter;
import com.yy.im.session.ISessionPresenter;
import com.yy.im.session.bean.SessionClzConfig;
import com.yy.im.session.bean.SessionConfig;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;

public class GamePushSessionPresenter extends BaseSessionPresenter {

    private static final String TAG = "GamePushSessionPresenter";


    private SessionConfig mSessionConfig = new SessionConfig(0, 0);
    /**
     * Registers session type 11 with the bean and session classes; addGameFrom also treats type 11
     * as an invite join.
     */
    private SessionClzConfig mSessionClzConfig = new SessionClzConfig(11, ImMessageDBBean.class, GamePushChatSession.class);

    /**
     * Null until start runs; both menu actions reach it through ignoreOrDelGamePush, so a menu
     * shown before start would throw.
     */
    private ImLocalPushPresenter mPresenter;

    @Override
    public void notify(Notification notification) {
        if (notification.id == ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE) {// 单聊
            Object message = notification.extObj;
            if (message instanceof ImMessageDBBean) {
                onReceiveImMessage((ImMessageDBBean) message);
            } else if (message instanceof List && !((List) message).isEmpty()) {
                // Each list element is cast unchecked, so a non-bean element throws
                // ClassCastException instead of being skipped.
                for (Object msg : ((List) message)) {
                    onReceiveImMessage(((ImMessageDBBean) msg));
                }
            }
        } else if (notification.id == ImNotificationDef.IM_RECEIVE_COMMON_SESSION) {
            // Common-session notifications are handled only as a single bean; a list here is
            // dropped.
            Object message = notification.extObj;
            if (message instanceof ImMessageDBBean) {
                onReceiveImMessage((ImMessageDBBean) message);
            }
        }
    }

    @Override
    public void start(Environment environment, ISessionPresenter.ISessionCallback callback) {
        // The base start runs first, then this presenter keeps the callback's local push presenter
        // and subscribes, so notify fires only after start.
        super.start(environment, callback);
        mPresenter = callback.getImLocalPushPresenter();
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE, this);
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_RECEIVE_COMMON_SESSION, this);
    }


    @Override
    public SessionConfig getSessionConfig() {

        return mSessionConfig;
    }

    @Override
    public long getUserUid(ChatSession chatSession) {
        // Returns 0 for every session passed in.
        return 0;
    }

    @Override
    public SessionClzConfig getSessionClzConfig() {
        return mSessionClzConfig;
    }

    @Override
    public void handleClickItem(ChatSession chatSession, View v, int position, int from) {
        super.handleClickItem(chatSession, v, position, from);
        // Unread is zeroed and persisted through ImModule before the game starts, so the list
        // shows the session as read even if the launch fails.
        chatSession.setUnReadCounts(0);
        KvoModuleManager.getModule(ImModule.class).updateSession(chatSession);
        // Unchecked cast: a session of another class throws here, after unread has already been
        // cleared.
        GamePushChatSession gamePushChatSession = (GamePushChatSession) chatSession;
        joinGame(gamePushChatSession);
        String type = "5";
        // The report's message_type is "6" when the last message's fromType is 2, otherwise "5";
        // message_id comes from reserve3.
        if (gamePushChatSession.getLastMessage().getFromType() == 2) {
            type = "6";
        }
        HiidoStatis.reportEventNow(HiidoEvent.obtain().eventId("20023781")
                .put("function_id", "message_click")
                .put("message_type", type)
                .put("message_id", gamePushChatSession.getLastMessage().getReserve3()));
    }

    @Override
    public void handleLongClickItem(ChatSession chatSession, View v, int position, int from) {
        showDialogBottom(chatSession);
    }

    /**
     * 长按弹出操作菜单
     */
    private void showDialogBottom(ChatSession session) {
        List<ButtonItem> buttonList = new ArrayList<>();
        GamePushChatSession gamePushChatSession = (GamePushChatSession) session;

        // Delete reports action "1", removes the session, posts an unread-change notification so
        // totals are recomputed, then informs the local push presenter.
        ButtonItem deleteBtn = getCommonDeleteBtnItem(() -> {
            ChatSessionEventReporter.INSTANCE.reportLongPressClick(session, "1");
            KvoModuleManager.getModule(ImModule.class).deleteSession(session.getSessionId());
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_UNREAD_COUNTS_CHANGE));
            ignoreOrDelGamePush(gamePushChatSession);

        });
        ButtonItem ignoreItem = new ButtonItem(ResourceUtils.getString(R.string.button_ignore_unread), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                // Ignore reports action "2" and posts the ignore-unread notification with this
                // session id, leaving the session itself in place.
                ChatSessionEventReporter.INSTANCE.reportLongPressClick(session, "2");
                NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_IGNORE_SINGLE_SESSION_UNREAD, session.getSessionId()));
                ignoreOrDelGamePush(gamePushChatSession);
            }
        });


        // 有未读才显示消除未读
        if (session.getUnReadCounts() > 0) {
            buttonList.add(ignoreItem);
        }
        ButtonItem jionGameItem = new ButtonItem(ResourceUtils.getString(R.string.tips_short_join_game), () -> {
            // Join reports action "3" and follows the same path as a click, without clearing
            // unread.
            ChatSessionEventReporter.INSTANCE.reportLongPressClick(session, "3");
            joinGame(gamePushChatSession);
        });

        buttonList.add(jionGameItem);
        buttonList.add(deleteBtn);

        mDialogLinkManager.showCommonPopupDialog(DialogId.GamePublicSessonButtonDialog, buttonList, true, true);
    }

    private void ignoreOrDelGamePush(GamePushChatSession session) {
        // The session argument is not forwarded; the local push presenter receives no arguments.
        mPresenter.ignoreOrDelGamePush();
    }

    private void joinGame(GamePushChatSession gamePushChatSession) {
        // The game id is read from reserve1 of the session's last message; an empty id or an id
        // with no GameInfo makes the call do nothing.
        String gameId = gamePushChatSession.getLastMessage().getReserve1();
        if (!StringUtils.isEmpty(gameId)) {
            GameInfo gameInfo = ServiceManagerProxy.getServiceManager()
                    .getService(IGameInfoService.class).getGameInfoByGid(gameId);
            if (gameInfo != null) {
                IGameService iGameService = ServiceManagerProxy.getServiceManager()
                        .getService(IGameService.class);
                boolean isDownloaded = iGameService.isGameValid(gameInfo);
                // A game that is not valid is only sent to download; this method does not start it
                // afterwards, so the user must tap again.
                if (isDownloaded) {
                    realStartGame(gameInfo, gamePushChatSession);
                } else {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "joinGame gid: %s but not download!!!", gameId);
                    }
                    ServiceManagerProxy.getServiceManager().getService(IGameService.class)
                            .downloadGame(gameInfo);
                }
            }

        }
    }

    private void realStartGame(GameInfo mGameInfo, GamePushChatSession gamePushChatSession) {
        // Modes 1, 5 and 7 go to startPk, mode 4 to startTeam, and anything else to
        // startOtherGame; for example mode 4 ends in teamMatchGame.
        switch (mGameInfo.getGameMode()) {
            case 1:
            case 5:
            case 7:
                startPk(mGameInfo, gamePushChatSession);
                break;
            case 4:
                startTeam(mGameInfo, gamePushChatSession);
                break;
            default:
                startOtherGame(mGameInfo, gamePushChatSession);
                break;
        }

    }

    private void startPk(GameInfo gameInfo, GamePushChatSession gamePushChatSession) {
        // Each start method builds its context with the IM local game session join source, adds
        // the last message's session id as "sessionId" and lets addGameFrom tag the origin.
        GameMatchContext gameMatchContext = new GameMatchContext(GameContextDef.JoinFrom.FROM_IM_LOCAL_GAME_SESSION);
        gameMatchContext.addExtendValue("sessionId", gamePushChatSession.getLastMessage().getSessionId());
        addGameFrom(gamePushChatSession, gameMatchContext);
        // Passes null as the third matchGame argument.
        ServiceManagerProxy.getServiceManager().getService(IGameCenterService.class)
                .matchGame(gameInfo, gameMatchContext, null);
    }

    private void startTeam(GameInfo gameInfo, GamePushChatSession gamePushChatSession) {
        GameTeamMatchContext teamMatchContext = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_IM_LOCAL_GAME_SESSION);
        // Only the team context is given the GameInfo directly, besides passing it to
        // teamMatchGame.
        teamMatchContext.setGameInfo(gameInfo);
        teamMatchContext.addExtendValue("sessionId", gamePushChatSession.getLastMessage().getSessionId());
        addGameFrom(gamePushChatSession, teamMatchContext);
        ServiceManagerProxy.getServiceManager().getService(IGameCenterService.class)
                .teamMatchGame(gameInfo, teamMatchContext);
    }

    private void startOtherGame(GameInfo gameInfo, GamePushChatSession gamePushChatSession) {
        GamePlayContext gamePlayContext = new GamePlayContext(GameContextDef.JoinFrom.FROM_IM_LOCAL_GAME_SESSION);
        gamePlayContext.addExtendValue("sessionId", gamePushChatSession.getLastMessage().getSessionId());
        addGameFrom(gamePushChatSession, gamePlayContext);
        ServiceManagerProxy.getServiceManager().getService(IGameCenterService.class)
                .joinGame(gameInfo, gamePlayContext);
    }

    private void addGameFrom(ChatSession chatSession, AbstractGameContext context) {
        // Type 11 maps to the invite-join id and type 8 to the official-account id; any other type
        // adds no game_from key at all.
        if (11 == chatSession.getSessionType()) {
            context.addExtendValue("game_from", GameContextDef.GameFrom.GAME_INVITE_JOIN.getId());
        } else if (8 == chatSession.getSessionType()) {
            context.addExtendValue("game_from", GameContextDef.GameFrom.OFFICIAL_NO_Game.getId());
        }
    }

    /**
     * 只处理类型为 47 的消息，其余消息返回 true 被过滤
     */
    private boolean messageFilter(Object msg) {
        // Returns true, meaning drop, for anything that is not a bean and for beans whose type is
        // not 47.
        if (msg instanceof ImMessageDBBean) {
            ImMessageDBBean bean = (ImMessageDBBean) msg;
            return bean.getMsgType() != 47;
        }
        return true;
    }


    private void onReceiveImMessage(ImMessageDBBean msg) {

        if (messageFilter(msg)) {
            return;
        }

        // The session is built from the copy, while the reserve1 rewrite further down is applied
        // to msg.
        ImMessageDBBean copy = ImMessageDBBean.copy(msg);
        if (TextUtils.isEmpty(copy.getSessionId())) {
            return;
        }
        // The game id is taken from reserve1 before the float path overwrites it, so the lookup
        // below always sees the raw id.
        String gameId = msg.getReserve1();
        if (FP.empty(gameId)) {
            MLog.error(TAG, "onReceiveImMessage but gameId is null!!!!");
            return;
        }

        GameInfo gameInfo = ServiceManagerProxy.getServiceManager()
                .getService(IGameInfoService.class).getGameInfoByGid(gameId);
        if (gameInfo == null) {
            MLog.error(TAG, "onReceiveImMessage gid: %s but gameInfo is null!!!!", gameId);
            return;
        }
        String sessionId = copy.getSessionId();
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onReceiveImMessage sessionId %s", sessionId);
        }
        // getTargetSession finds an existing session by id; either way the result is pushed
        // through updateNormalSession so the list refreshes.
        ChatSession session = getTargetSession(sessionId);
        if (session == null) {
            session = new GamePushChatSession(copy);
            mISessionCallback.updateNormalSession(session);
        } else {
            session.update(copy);
            mISessionCallback.updateNormalSession(session);
        }

        // reserve4 is parsed with default false, so a missing or unparsable value never shows the
        // float; the app must also be in the foreground.
        if (RuntimeContext.sIsForeground && StringUtils.parseBoolean(msg.getReserve4(), false)) {
            // reserve1 becomes a jumpGame deep link carrying the game id, which showFloatView then
            // uses as the jump target.
            msg.setReserve1(String.format("hago://game/jumpGame?gameId=%s", gameId));
            showFloatView(msg);
        }

        // 消息到达上报
        ChatSessionEventReporter.INSTANCE.addReportMessageTimeArrived(session);
    }


    /**
     * 需要弹悬浮窗
     */
    private void showFloatView(ImMessageDBBean msg) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "need showFloatView!!!!");
        }
        // The toast request is sent as a MSG_SHOW_NOTIFY_TOAST message whose Bundle holds the info
        // under "base_toast_info_type".
        Message pushMsg = Message.obtain();
        pushMsg.what = BaseMsgDef.MSG_SHOW_NOTIFY_TOAST;
        NotifyPushToastInfo info = new NotifyPushToastInfo();
        info.setJumpType(10000);
        info.setPushType(10000);
        // Expects reserve1 already rewritten to the deep link by onReceiveImMessage; the title
        // comes from reserve2, and image, content and source are taken from the message as they
        // are.
        info.setJumpUri(msg.getReserve1());
        info.setImgUrl(msg.getImageUrl());
        info.setPushTittle(msg.getReserve2());
        info.setPushContent(msg.getContent());
        info.setButtonText(ResourceUtils.getString(R.string.im_push_join));
        info.setSource(msg.getSource());
        Bundle bundle = new Bundle();
        bundle.putSerializable("base_toast_info_type", info);
        pushMsg.setData(bundle);
        MsgDispatcher.getInstance().sendMessage(pushMsg);
    }
}
