/*
 * Holds the game state of one chat and links the parts that change it. onInit creates the invite
 * listener, the team listener, the score interceptor and the invite presenter. The listeners get
 * this object as their IGameVmCallback and call back into it. A pk invite gets a fresh UUID pk id
 * and is sent as a game message; only on server success does sendInviteSuccess record it as
 * pending and insert its card. Answers go through inviteOperate to accept, reject or cancel, and
 * each removes the card. Removing the pending invite's card also clears the pending state.
 * onDestroy unregisters what onInit registered.
 */
package com.yy.im.module.room.refactor.game;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.im.GameMessageModel;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.hiyo.game.base.BaseGameReqBean;
import com.yy.hiyo.game.base.IMGamePkAcceptNotifyBean;
import com.yy.hiyo.game.base.IMGamePkCancelNotifyBean;
import com.yy.hiyo.game.base.IMGamePkNotifyBean;
import com.yy.hiyo.game.base.IMGameResBean;
import com.yy.hiyo.game.base.IMPKAcceptReqBean;
import com.yy.hiyo.game.base.IMPKAcceptResBean;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.teamgame.TeamInviteResCodeHelper;
import com.yy.hiyo.game.base.teamgame.TeamModeHelper;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.im.base.IMsgReqCallback;
import com.yy.hiyo.im.base.data.IIMdata;
import com.yy.im.R;
import com.yy.im.chatim.IMContext;
import com.yy.im.chatim.IMViewModel;
import com.yy.im.chatim.interceptor.GameScoreMsgInterceptor;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.IMGameInvitePresenter;
import com.yy.im.module.room.callback.IModeSelectInviteCallback;
import com.yy.im.module.room.holder.ChatChallengeMessageBaseHolder;
import com.yy.im.module.room.refactor.callback.IGameVmCallback;
import com.yy.im.module.room.utils.ChatMessageDataGenerator;
import com.yy.im.ui.widget.MessageGameLayout;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import ikxd.msg.MsgInnerType;

/**
 * The games of the chat: sends invites (pk invites as messages, team games through the team
 * invite service), shows invites as cards, answers them (accept, reject, cancel) and listens for
 * the invites and team results of this chat; after a game it adds the game and score cards.
 */
public class IMGameVM extends IMViewModel implements IGameVmCallback {
    private static final String TAG = "IMGameVM";
    /** GameInfo.ext key: the lowest app version code that runs the game. */
    private static final String KEY_MIN_APP_VERSION = "min_support_app_version";

    /**
     * The game being invited right now. sendInvite sets it before sending and cancelSendInvite
     * clears it. onDownloadState compares against it to decide whether a finished download resumes
     * an invite.
     */
    private GameInfo mCurrSendGameInfo;
    /**
     * The game last picked, sent or received. It starts as the game named by the chat's message
     * bundle.
     */
    private GameInfo mGameInfo;
    private ImGameInviteListener mInviteListener;
    private IMTeamGameListener mTeamGameListener;
    private GameScoreMsgInterceptor mScoreInterceptor;
    /** Leaves the cards to invite again in the chat, invites from them, and keeps where pk ids came from. */
    private IMGameInvitePresenter mInvitePresenter;
    /** Our invite that is waiting for an answer. */
    private String mInvitePkId;
    /**
     * Set together with mInvitePkId. stopAllGameInvite measures the invite's age from this against
     * INVITE_VALID_MILLIS.
     */
    private long mInviteTime;
    /**
     * The pk id of the last received invite, written only by insertGameCardMsg.
     */
    private String mReceivePkId;
    /**
     * Game template set by the listeners. A value above 0 sends accepts through the team invite
     * service instead of the pk accept request.
     */
    private int mInviteAcceptMultiMode;
    /**
     * The mode id picked in openModeSelectWindow. The next team invite uses it, and it stays until
     * another pick.
     */
    private int mSelectedMode;
    /**
     * Only stored and logged in this class.
     */
    private boolean mHiddenFinish;
    /** The game bar of a chat opened from a PK game's result page, which shows the invites as cards too. */
    private MessageGameLayout mGameBar;
    /**
     * Connects this object's KVO-annotated methods to the download info that isGameValid binds.
     * onDestroy clears all its connections.
     */
    private final KvoBinder mDownloadBinder = new KvoBinder(this);

    @Override
    public void onInit(@NonNull IMContext mvpContext) {
        super.onInit(mvpContext);
        // Both listeners and the interceptor get this object as their callback, so invites,
        // results and score cards come back through the IGameVmCallback methods below.
        mInviteListener = new ImGameInviteListener(mvpContext, mTargetUid, this);
        mTeamGameListener = new IMTeamGameListener(mvpContext, mTargetUid, this);
        mScoreInterceptor = new GameScoreMsgInterceptor(mvpContext, mTargetUid, this);
        // When a kept card invites again, the presenter's callback sends the invite through the
        // input view model with the game's precipitationSource.
        mInvitePresenter = new IMGameInvitePresenter(gameInfo -> getMvpContext().getImInputVm()
                .sendGameInvite(gameInfo, 0, 0, gameInfo.precipitationSource, false));
        IGameInfoService infoService = getServiceManager().getService(IGameInfoService.class);
        // The starting game comes from the bundle's game id. It is null when the info service is
        // missing or the id is unknown.
        mGameInfo = infoService == null ? null : infoService.getGameInfoByGid(mvpContext.getMMsgBundle().getGameId());
        IGameInviteService inviteService = getServiceManager().getService(IGameInviteService.class);
        // Without the invite service nothing is registered. The team listener is registered only
        // when the team invite service also exists, and onDestroy mirrors this.
        if (inviteService != null) {
            inviteService.addIMGameInviteListener(mInviteListener);
            if (inviteService.getGameTeamInviteService() != null) {
                inviteService.getGameTeamInviteService().registerImTeamGameListener(mTeamGameListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // KVO connections are cleared first, so a download that finishes later no longer reaches
        // onDownloadState on a destroyed view model.
        mDownloadBinder.clearAllKvoConnections();
        mInvitePresenter.onRelease();
        IGameInviteService inviteService = getServiceManager().getService(IGameInviteService.class);
        if (inviteService != null) {
            inviteService.removeIMGameInviteListener(mInviteListener);
            if (inviteService.getGameTeamInviteService() != null) {
                inviteService.getGameTeamInviteService().unRegisterImTeamGameListener(mTeamGameListener);
            }
        }
    }

    public GameInfo getMCurrSendGameInfo() {
        return mCurrSendGameInfo;
    }

    public void setMCurrSendGameInfo(GameInfo gameInfo) {
        mCurrSendGameInfo = gameInfo;
    }

    /** The listener of this chat's invites, also fed the invite a push opened the chat with. */
    public ImGameInviteListener getInviteListener() {
        return mInviteListener;
    }

    public IMGameInvitePresenter getInvitePresenter() {
        return mInvitePresenter;
    }

    public void setGameBar(MessageGameLayout gameBar) {
        mGameBar = gameBar;
    }

    /** The stored messages are loaded: the game just played from this chat gets its cards. */
    public void onDBInit(List<IIMdata> list) {
        mScoreInterceptor.showGameScoreCard(list);
    }

    public void hideGameIconGuide() {
        getMvpContext().getImGuideVM().hideGuide();
    }

    /** Back cancels our invite while it waits for an answer, and is then consumed. */
    public boolean stopAllGameInvite() {
        // Back is consumed only when there is a pending invite whose pk id and game are both set
        // and that is younger than INVITE_VALID_MILLIS. Once the invite has expired, the method
        // returns false and back goes on as usual.
        if (mInvitePkId == null || mCurrSendGameInfo == null
                || System.currentTimeMillis() - mInviteTime >= ChatChallengeMessageBaseHolder.INVITE_VALID_MILLIS) {
            return false;
        }
        // cancelInvite tells the other user, clears the pending invite and leaves a card to invite
        // again, before the toast.
        cancelInvite(mCurrSendGameInfo, mInvitePkId);
        ToastUtils.showToast(mContext, R.string.im_game_invite_self_cancelled, Toast.LENGTH_SHORT);
        return true;
    }

    /** Keeps the game the user picked; with showTip, a game under maintenance says so. */
    public void saveGameInfo(GameInfo gameInfo, boolean showTip) {
        mGameInfo = gameInfo;
        // gameInfo must be non-null; it is read for isFixing without a null check.
        if (showTip && gameInfo.isFixing()) {
            ToastUtils.showToast(mContext, R.string.game_maintening, Toast.LENGTH_SHORT);
        }
    }

    /** False (with a toast) when the game needs a newer app than this one. */
    public boolean checkMinSupportAppVersion(String gid) {
        IGameInfoService infoService = getServiceManager().getService(IGameInfoService.class);
        GameInfo info = infoService == null ? null : infoService.getGameInfoByGid(gid);
        // A missing service, unknown game, null ext or non-number value counts as having no limit,
        // so the game passes.
        Object min = info == null || info.getExt() == null ? null : info.getExt().get(KEY_MIN_APP_VERSION);
        if (!(min instanceof Number)) {
            return true;
        }
        long versionCode;
        try {
            // The app's own versionCode is read from the package manager. If the package is not
            // found, the game is allowed.
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        // Example: app version 500 with minimum 520 shows the upgrade toast and returns false.
        // With minimum 500 or lower it returns true.
        if (versionCode >= ((Number) min).longValue()) {
            return true;
        }
        ToastUtils.showToast(mContext, R.string.im_game_need_upgrade, Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * Whether the game is downloaded and ready to play. One that is not is fetched now; when it
     * arrives, the invite the user picked it for goes on (see onDownloadState).
     */
    public boolean isGameValid(GameInfo gameInfo) {
        IGameService gameService = getServiceManager().getService(IGameService.class);
        // Without the game service the result is false and nothing is downloaded. A game that is
        // already valid returns true right away.
        if (gameService == null || gameService.isGameValid(gameInfo)) {
            return gameService != null;
        }
        gameInfo.downloadInfo.setFrom(GameDownloadInfo.DownloadFrom.im);
        // The state is bound before the download starts, so the first state change already reaches
        // onDownloadState.
        mDownloadBinder.singleBindSourceTo(gameInfo.downloadInfo);
        gameService.downloadGame(gameInfo);
        return false;
    }

    /** A game fetched by isGameValid: the panel's cell shows the result, the waiting invite is sent. */
    @KvoMethodAnnotation(name = "state", sourceClass = GameDownloadInfo.class, thread = 1)
    public void onDownloadState(KvoEventIntent intent) {
        GameDownloadInfo info = (GameDownloadInfo) intent.source();
        IGameInfoService infoService = getServiceManager().getService(IGameInfoService.class);
        GameInfo game = infoService == null ? null : infoService.getGameInfoByGid(info.gameId);
        // Downloads of games unknown to the info service, and null states, are ignored.
        if (game == null || info.getState() == null) {
            return;
        }
        // A failure reports to the input view model. Every other state takes one of the two
        // branches below. A game matching the invite in progress resumes the invite through
        // inviteGame; any other game is only reported as downloaded.
        if (info.getState() == GameDownloadInfo.DownloadState.download_fail) {
            getMvpContext().getImInputVm().gameDownloadFailed(game);
        } else if (mCurrSendGameInfo != null && StringUtils.equals(mCurrSendGameInfo.getGid(), game.getGid())) {
            getMvpContext().getImInputVm().inviteGame(game);
        } else {
            getMvpContext().getImInputVm().gameDownloadSucceed(game);
        }
    }

    /**
     * Lets the user pick the mode of a multi-mode game; then the callback sends the invite, or,
     * without one, this sends it.
     */
    public void openModeSelectWindow(GameInfo gameInfo, IModeSelectInviteCallback callback) {
        // The keys are copied into a list so the dialog's index can be mapped back to a mode id,
        // and the names are filled in the same order. Example: keys [1, 2] with names ["1v1",
        // "2v2"]; picking index 1 selects mode 2.
        List<Integer> modeIds = new ArrayList<>(gameInfo.modes.keySet());
        CharSequence[] names = new CharSequence[modeIds.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = gameInfo.modes.get(modeIds.get(i));
        }
        new AlertDialog.Builder(mContext)
                .setTitle(gameInfo.getGname())
                .setItems(names, (dialog, which) -> {
                    // The mode is stored before the invite goes out, so the team invite in
                    // sendInvite uses this pick.
                    mSelectedMode = modeIds.get(which);
                    if (callback != null) {
                        callback.sendInviteSucceed();
                    } else {
                        sendInvite(gameInfo);
                    }
                })
                .show();
    }

    public void sendInvite(GameInfo gameInfo) {
        // The extra fields come from the input view model and are added to the pk payload.
        sendInvite(gameInfo, getMvpContext().getImInputVm().getExtendInfo());
    }

    /** Invites the other user: a team game in the picked mode, or a pk game by message. */
    public void sendInvite(GameInfo gameInfo, Map<String, Object> ext) {
        // Recorded before branching, so both paths know which game is being sent. The team path
        // leaves mInvitePkId unset, so stopAllGameInvite cannot cancel a team invite.
        mCurrSendGameInfo = gameInfo;
        if (TeamModeHelper.isMultiMode(gameInfo)) {
            IGameInviteService inviteService = getServiceManager().getService(IGameInviteService.class);
            if (inviteService != null && inviteService.getGameTeamInviteService() != null) {
                // The team invite's result is not handled here, and this path adds no card.
                inviteService.getGameTeamInviteService().teamImInvite(gameInfo.getGid(), mSelectedMode, mTargetUid);
            }
            return;
        }
        // Each pk invite gets a new random id. The same id goes into the payload, the card and the
        // invite service, and the answers match on it.
        String pkId = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        JSONObject payload = payload(pkId, gameInfo);
        try {
            // The same now is later passed to addGameInvite, so the message and the stored invite
            // carry one time. ext entries are put after the built-in fields, so a key such as
            // gameId in ext replaces the built-in value. A JSONException is logged and the message
            // goes out with the fields put so far.
            payload.put("inviteTime", now).put("imGameInviteSource", gameInfo.imGameInviteSource);
            if (ext != null) {
                for (Entry<String, Object> entry : ext.entrySet()) {
                    payload.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            MLog.error(TAG, e);
        }
        // The last text argument names the game, from im_game_invite_push.
        getMvpContext().getImMsgVm().sendGameMsg(mTargetUid, MsgInnerType.kMsgInnerPK.getValue(), payload,
                mContext.getString(R.string.im_game_invite_push, gameInfo.getGname()), new IMsgReqCallback<String>() {
                    @Override
                    public void onSucceed(String result) {
                        // The pending invite and its card are set only after the server accepts
                        // the message. A failure shows a toast and tells the input view model.
                        sendInviteSuccess(gameInfo, pkId, "");
                        IGameInviteService inviteService = getServiceManager().getService(IGameInviteService.class);
                        if (inviteService != null) {
                            inviteService.addGameInvite(gameInfo, AccountUtil.getUid(), mTargetUid, pkId, 1, now, 0, false);
                        }
                    }

                    @Override
                    public void onFailed(long errorCode, String errorMsg) {
                        MLog.error(TAG, "invite %s failed %d %s", gameInfo.getGid(), errorCode, errorMsg);
                        getMvpContext().getImInputVm().sendGameInviteFail(gameInfo.getGid());
                        ToastUtils.showToast(mContext, R.string.im_send_failed, Toast.LENGTH_SHORT);
                    }
                });
    }

    /** The fields of a game message's payload, as the receiver's parsers read them. */
    private JSONObject payload(String pkId, GameInfo gameInfo) {
        JSONObject payload = new JSONObject();
        UserInfoBean me = getMvpContext().getImUserInfoVM().getMMyUserInfo();
        try {
            // JSONObject.put returns the same object, which is why the calls chain. gameVersion is
            // sent as a number parsed by safeParseInt from the module version string.
            payload.put("pkId", pkId).put("gameId", gameInfo.getGid()).put("gameName", gameInfo.getGname())
                    .put("gameVersion", StringUtils.safeParseInt(gameInfo.getModulerVer()))
                    .put("fromUserId", AccountUtil.getUid()).put("toUserId", mTargetUid);
            // Without our own user info, the sender's name, avatar and sex are left out of the
            // payload.
            if (me != null) {
                payload.put("fromUserName", me.getNick()).put("fromUserAvatar", me.getAvatar())
                        .put("fromUserSex", me.getSex());
            }
        } catch (JSONException e) {
            MLog.error(TAG, e);
        }
        return payload;
    }

    /** A tap on an invite card's button (see ChatChallengeMessageBaseHolder's operate kinds). */
    public void inviteOperate(int operate, boolean isTimeout, GameInfo gameInfo, String pkId) {
        if (gameInfo == null) {
            return;
        }
        // An expired card is removed with a toast, whatever button was tapped. Unless it was our
        // own cancel, a card to invite again is left, marked as the other user's missed invite.
        if (isTimeout) {
            removeGameCardMsg(gameInfo, pkId);
            ToastUtils.showToast(mContext, R.string.im_game_invite_expired, Toast.LENGTH_SHORT);
            if (operate != ChatChallengeMessageBaseHolder.OPERATE_CANCEL) {
                leaveInviteCard(gameInfo, 0, 1, 1);
            }
        } else if (operate == ChatChallengeMessageBaseHolder.OPERATE_ACCEPT) {
            acceptInvite(gameInfo, pkId);
        } else if (operate == ChatChallengeMessageBaseHolder.OPERATE_REJECT) {
            answer(MsgInnerType.kMsgInnerRejectPk.getValue(), gameInfo, pkId);
        } else {
            cancelInvite(gameInfo, pkId);
        }
    }

    private void acceptInvite(GameInfo gameInfo, String pkId) {
        // A game not yet ready has its download started by isGameValid. The toast shows, no answer
        // is sent and the card stays for another tap.
        if (!isGameValid(gameInfo)) {
            ToastUtils.showToast(mContext, R.string.im_game_downloading, Toast.LENGTH_SHORT);
            return;
        }
        IGameInviteService inviteService = getServiceManager().getService(IGameInviteService.class);
        if (inviteService == null) {
            return;
        }
        // A multi-mode accept goes through the team invite service with the stored template, and
        // the team listener receives its result. The method returns before the card removal below.
        if (mInviteAcceptMultiMode > 0 && inviteService.getGameTeamInviteService() != null) {
            inviteService.getGameTeamInviteService().teamImInviteAccept(gameInfo.getGid(), mInviteAcceptMultiMode, pkId,
                    true, mTargetUid, mTeamGameListener);
            return;
        }
        UserInfoBean me = getMvpContext().getImUserInfoVM().getMMyUserInfo();
        // Without our own user info, sex 0 and an empty nick and picture URL are sent.
        IMPKAcceptReqBean req = IMPKAcceptReqBean.newBuilder().pk_id(pkId).accept(true)
                .my_sex(me != null ? me.getSex() : 0)
                .my_nick(me != null ? me.getNick() : "")
                .my_pic_url(me != null ? me.getAvatar() : "")
                .gameVersion(gameInfo.getModulerVer())
                .build();
        if (inviteService.getPkGameInviteService() != null) {
            inviteService.getPkGameInviteService().pkGameImPkAcceptReq(req, new PkAcceptListener());
        }
        // The card and the stored invite are removed right after the request goes out.
        // PkAcceptListener only shows toasts for the result.
        removeGameCardMsg(gameInfo, pkId);
        inviteService.removeGameInvite(pkId);
    }

    private void cancelInvite(GameInfo gameInfo, String pkId) {
        // answer tells the other user and drops the card. cancelSendInvite clears the pending
        // state. The card left after that is type 1 from 0, our own cancel.
        answer(MsgInnerType.kMsgInnerCancelPk.getValue(), gameInfo, pkId);
        cancelSendInvite();
        leaveInviteCard(gameInfo, 1, 0, 0);
    }

    /**
     * Puts the card to invite to gameInfo again in the chat: after our own cancel (type 1 from us,
     * from 0) or after the other user's invite was missed (type 0 from them, source 1).
     */
    private void leaveInviteCard(GameInfo gameInfo, int type, int from, int source) {
        GameMessageModel model = new GameMessageModel();
        model.setType(type);
        model.setFrom(from);
        model.setGameId(gameInfo.getGid());
        model.setGameName(gameInfo.getGname());
        model.setToUserId(mTargetUid);
        UserInfoBean target = getMvpContext().getImUserInfoVM().getMTargetUserInfo();
        model.setToUserName(target != null ? target.getNick() : null);
        mInvitePresenter.sendLocalGameInviteMsg(model, false, source);
    }

    /** Tells the other user that the invite pkId is rejected or cancelled, and drops its card. */
    private void answer(long innerType, GameInfo gameInfo, String pkId) {
        // Sent with an empty push text. Both results are only logged, and the card is removed
        // right away without waiting for the send.
        getMvpContext().getImMsgVm().sendGameMsg(mTargetUid, innerType, payload(pkId, gameInfo), "",
                new IMsgReqCallback<String>() {
                    @Override
                    public void onSucceed(String result) {
                    }

                    @Override
                    public void onFailed(long errorCode, String errorMsg) {
                        MLog.error(TAG, "answer %d to %s failed %d %s", innerType, pkId, errorCode, errorMsg);
                    }
                });
        removeGameCardMsg(gameInfo, pkId);
        IGameInviteService inviteService = getServiceManager().getService(IGameInviteService.class);
        if (inviteService != null) {
            inviteService.removeGameInvite(pkId);
        }
    }

    @Override
    public void setInvitePkIdAndGameId(String pkId, String gameId) {
        // gameId is not stored. Only the pk id and the start of the validity window are kept.
        mInvitePkId = pkId;
        mInviteTime = System.currentTimeMillis();
    }

    @Override
    public void sendInviteSuccess(GameInfo gameInfo, String pkId, String modeName) {
        setInvitePkIdAndGameId(pkId, gameInfo.getGid());
        mGameInfo = gameInfo;
        // The card gets STATUS_INVITE_SENT and our own uid as sender, so insertGameCardMsg marks
        // it as sent by me.
        insertGameCardMsg(gameInfo, pkId, System.currentTimeMillis(), modeName, null, AccountUtil.getUid(),
                ChatChallengeMessageBaseHolder.STATUS_INVITE_SENT);
        if (mGameBar != null) {
            // A chat opened from a result page also shows the sent invite in its game bar.
            mGameBar.sendInviteSuccessUI(gameInfo, pkId, modeName);
        }
        getMvpContext().getImInputVm().setSendInviteState(gameInfo);
        onReportGameEvent("game_invite_send", gameInfo, pkId);
    }

    @Override
    public void setIsHiddenFinish(boolean hidden) {
        mHiddenFinish = hidden;
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "game starts from the chat, hidden %b", mHiddenFinish);
        }
    }

    @Override
    public void removeGameCardMsg(GameInfo gameInfo, String pkId) {
        // The loop runs over a copy because removeMsg changes the message list. A row matches when
        // it is a game card, its reserve1 equals pkId, and its game id matches, unless gameInfo is
        // null. Example: pkId "a" with null gameInfo removes every game card whose reserve1 is
        // "a".
        for (IIMdata item : new ArrayList<>(getMvpContext().getImMsgVm().getMsgList())) {
            ImMessageDBBean bean = item.getMessageDBBean();
            if (bean != null && bean.getMsgType() == ChatMessageDataGenerator.MSG_TYPE_GAME_CARD
                    && StringUtils.equals(pkId, bean.getReserve1())
                    && (gameInfo == null || StringUtils.equals(gameInfo.getGid(), bean.getGameId()))) {
                getMvpContext().getImMsgVm().removeMsg(bean);
            }
        }
        if (mGameBar != null) {
            // The game bar is told even when no card matched.
            mGameBar.gameInviteInvalidUI(gameInfo, pkId);
        }
        // Dropping the card of our pending invite also clears the pending state, so back no longer
        // tries to cancel it.
        if (StringUtils.equals(pkId, mInvitePkId)) {
            cancelSendInvite();
        }
    }

    @Override
    public void cancelSendInvite() {
        mInvitePkId = null;
        mCurrSendGameInfo = null;
    }

    @Override
    public void setInviteAcceptMultiMode(int gameTemplate) {
        mInviteAcceptMultiMode = gameTemplate;
    }

    @Override
    public void addPkIdFromMsg(String pkId, int source) {
        mInvitePresenter.addPkIdFromMsg(pkId, source);
    }

    @Override
    public void addPkIdWithPrecipitationSource(String pkId) {
        // 1 marks the received invite in the reports ("precipitation").
        mInvitePresenter.addPkIdWithPrecipitationSource(pkId, 1);
    }

    @Override
    public void insertGameCardMsg(GameInfo gameInfo, String pkId, long serverTime, String modeName,
                                  Map<String, Object> ext, long fromUid, int gameState) {
        if (gameInfo == null) {
            return;
        }
        // Only received invites update mReceivePkId and the game bar. Sent cards reach the bar
        // through sendInviteSuccess.
        if (gameState == ChatChallengeMessageBaseHolder.STATUS_INVITE_RECEIVED) {
            mReceivePkId = pkId;
            if (mGameBar != null) {
                mGameBar.receiveGameInviteUI(gameInfo, pkId, serverTime, modeName, ext);
            }
        }
        mGameInfo = gameInfo;
        // The sender's avatar comes from cached user info. It is null when that user is not
        // cached.
        UserInfoBean sender = getMvpContext().getImUserInfoVM().getMCacheUserInfoList().get(fromUid);
        ChatMessageData data = ChatMessageDataGenerator.generateGameCardData(gameInfo, pkId, serverTime, modeName,
                ext == null || ext.isEmpty() ? null : new JSONObject(ext).toString(), fromUid, gameState,
                sender != null ? sender.getAvatar() : null, mTargetUid);
        // sendByMe is derived from fromUid, and the status is the game state, so the holder can
        // tell sent cards from received ones.
        data.message.setSendByMe(fromUid == AccountUtil.getUid());
        data.message.setStatus(gameState);
        getMvpContext().getImMsgVm().addChatMsgHistory(data, false);
    }

    @Override
    public void onReportGameEvent(String event, GameInfo gameInfo, String pkId) {
        // The source and precipitation are looked up by pk id in the invite presenter. gid is
        // empty when gameInfo is null.
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799").put("function_id", event)
                .put("gid", gameInfo != null ? gameInfo.getGid() : "").put("pk_id", pkId)
                .put("source", String.valueOf(mInvitePresenter.getFromMsgByPkId(pkId)))
                .put("precipitation", String.valueOf(mInvitePresenter.getPrecipitationSourceByPkId(pkId))));
    }

    @Override
    public void showGameInviteTips(int kind, boolean isTimeout, boolean isSelf) {
        // Kind 0 gives the cancelled tip and any other kind gives the rejected tip. isTimeout and
        // isSelf do not change the text.
        int text = kind == 0 ? R.string.im_game_invite_cancelled : R.string.im_game_invite_rejected;
        getMvpContext().getImMsgVm().addChatMsgHistory(
                ChatMessageDataGenerator.generateLocalSystemData(mContext.getString(text), mTargetUid), false);
    }

    @Override
    public String getReceiveGamePkId() {
        return mReceivePkId;
    }

    @Override
    public GameInfo getGameInfo() {
        return mGameInfo;
    }

    /** The result of accepting a pk invite; the game itself starts on the game side. */
    private class PkAcceptListener implements IIMPKGameListener {
        @Override
        public void onPkGameImPkRes(IMGameResBean res) {
        }

        @Override
        public void onPkAcceptRes(IMPKAcceptResBean res) {
            // Code 0 shows nothing. Any other code gets the toast that TeamInviteResCodeHelper
            // picks for it.
            if (res.getCode() != 0) {
                TeamInviteResCodeHelper.showToast(res.getCode());
            }
        }

        @Override
        public void onPKGameNotify(IMGamePkNotifyBean notify) {
        }

        @Override
        public void onPKGameAccptNotify(IMGamePkAcceptNotifyBean notify) {
        }

        @Override
        public void onPKGameCancelNotify(IMGamePkCancelNotifyBean notify) {
        }

        @Override
        public void onPkCancelRes() {
        }

        @Override
        public void onPkFail(BaseGameReqBean gameReqBean) {
            // A failed pk request shows the invalid-game toast.
            ToastUtils.showToast(mContext, R.string.game_invalid, Toast.LENGTH_SHORT);
        }
    }
}
