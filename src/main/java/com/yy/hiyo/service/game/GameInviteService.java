/*
 * Tracks chat game invites and drives the accept and invite round trips with the server. IM
 * parsers call receiveGameInviteMsg, which updates the mInvites cache keyed by pk id and, for an
 * accept of an invite this user sent, joins the game through play. The PK, team and independent
 * accept methods each send one RPC whose callback maps timeouts onto its error path. Listener
 * lists and the invite cache are concurrent collections, so they can be called from network and
 * main threads. The three getters return this same object, so every view shares one cache and one
 * set of listeners.
 */
package com.yy.hiyo.service.game;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.IServiceManager;
import com.yy.base.logger.MLog;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.game.base.IMPKAcceptReqBean;
import com.yy.hiyo.game.base.IMPKAcceptResBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInviteData;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.pkgame.PkGamePlayContext;
import com.yy.hiyo.game.service.callback.IIMGameInviteListener;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.game.service.callback.IIMTeamGameListener;
import com.yy.hiyo.game.service.callback.IIndepGameAcceptCallback;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.proto.callback.IProtoNotify;
import com.yy.im.msg.ImNotificationDef;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ihago.game.srv.imgame.IndieAcceptReq;
import net.ihago.game.srv.imgame.IndieAcceptRes;
import net.ihago.game.srv.imgame.PkAcceptReq;
import net.ihago.game.srv.imgame.PkAcceptRes;
import net.ihago.game.srv.imgame.TeamAcceptNotify;
import net.ihago.game.srv.imgame.TeamAcceptReq;
import net.ihago.game.srv.imgame.TeamAcceptRes;
import net.ihago.game.srv.imgame.TeamInviteReq;
import net.ihago.game.srv.imgame.TeamInviteRes;

/**
 * Game invites between chat partners, and the PK, team and independent-game invite services (this
 * object is all three). Invite messages from the IM parsers go to the listeners; an invite received
 * is cached until it is accepted, rejected or cancelled. When the other player accepts this user's
 * PK invite, this user joins the room that the accept names; when this user's accept of a PK
 * invite succeeds, this user joins it too (a join while playing is ignored by the game center).
 * Accepts and team invites ask the server's game invite service "net.ihago.game.srv.imgame",
 * which pushes the answers to this user's team invites; a request that gets no answer fails with
 * ProtoManager.CODE_TRANSPORT_ERROR. The push pk id is the invite that the chat was last entered
 * with from a push (IM_ENTER_FROM_PUSH).
 */
public class GameInviteService implements IGameInviteService, IGameInviteService.IMsgInviteService,
        IGameInviteService.ITeamInviteService, IGameInviteService.IPkInviteService {
    private static final String TAG = "GameInviteService";
    private static final String SERVICE = "net.ihago.game.srv.imgame";
    /** Invite message types, see receiveGameInviteMsg. */
    private static final int TYPE_INVITE = 0;
    /**
     * Only this non-invite type starts a game. Every other non-zero type still removes the cached
     * invite and notifies the listeners.
     */
    private static final int TYPE_ACCEPT = 3;
    /** GameInviteData.mState of an invite this user sent and of one received. */
    private static final int STATE_SENT = 1;
    /**
     * Set on invites cached by receiveGameInviteMsg. An accept message only starts a game for an
     * invite stored with STATE_SENT.
     */
    private static final int STATE_RECEIVED = 2;

    private final IServiceManager mServices;
    /**
     * Copy-on-write lets a listener add or remove itself during a forEach without a
     * ConcurrentModificationException, because iteration runs over a snapshot.
     */
    private final List<IIMGameInviteListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<IIMTeamGameListener> mTeamListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by pk id, and by team id when a team accept succeeds. ConcurrentHashMap rejects null
     * keys, so callers must pass a non-null pk id to addGameInvite.
     */
    private final Map<String, GameInviteData> mInvites = new ConcurrentHashMap<>();
    /**
     * Null until the first IM_ENTER_FROM_PUSH carrying a GameMessageModel. After that it keeps the
     * latest pk id, because nothing here clears it.
     */
    private String mPushPkId;

    public GameInviteService(IServiceManager services) {
        mServices = services;
        // Registered for the lifetime of this object. A notification whose extObj is not a
        // GameMessageModel leaves the previous value.
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_ENTER_FROM_PUSH, n -> {
            if (n.extObj instanceof GameMessageModel) {
                mPushPkId = ((GameMessageModel) n.extObj).getPkId();
            }
        });
        ProtoManager.getInstance().registerNotify(new IProtoNotify<TeamAcceptNotify>() {
            @Override
            public String serviceName() {
                return SERVICE;
            }

            @Override
            public void onNotify(TeamAcceptNotify n) {
                // Each push goes to the team listeners registered at that moment; none are told
                // about pushes that arrived before they registered.
                mTeamListeners.forEach(l -> l.onTeamGameImAcceptNotify(n.game_id, n.team_id, n.template, n.accept));
            }
        });
    }

    /**
     * Looked up on each call, so it returns null for a null or unknown gid.
     */
    private GameInfo game(String gid) {
        return mServices.getService(IGameInfoService.class).getGameInfoByGid(gid);
    }

    @Override
    public void receiveGameInviteMsg(GameMessageModel gameMessageModel) {
        // Callers without a source are logged with from 0.
        receiveGameInviteMsg(gameMessageModel, 0);
    }

    @Override
    public void receiveGameInviteMsg(GameMessageModel model, int from) {
        MLog.info(TAG, "invite message type %d, pk %s, game %s, from %d", model.getType(), model.getPkId(),
                model.getGameId(), from);
        // Looked up before the branch, but only the invite branch uses it.
        GameInfo game = game(model.getGameId());
        if (model.getType() == TYPE_INVITE) {
            if (game != null) {
                // An invite for an unknown game is not cached, but listeners are still told about
                // the message.
                addGameInvite(game, model.getFromUserId(), model.getToUserId(), model.getPkId(), STATE_RECEIVED,
                        model.getServerTime(), model.getGameTemplate(), model.isGoldGame());
            }
        } else {
            // Any non-invite message consumes the cached invite. For example, invite "a" is cached
            // as sent and an accept of type 3 arrives: it is removed and the game starts. If
            // another type arrives first, a later accept finds nothing and no game starts.
            GameInviteData invite = model.getPkId() == null ? null : mInvites.remove(model.getPkId());
            if (model.getType() == TYPE_ACCEPT && invite != null && invite.mState == STATE_SENT) {
                // The message sender is the friend who accepted; the room id comes from the accept
                // message.
                play(invite.mGameInfo, model.getRoomId(), model.getFromUserId(), model.isGoldGame(),
                        GameContextDef.GameFrom.GAME_INVITE_JOIN);
            }
        }
        // Runs after the cache update, so listeners already see the invite stored or removed.
        mListeners.forEach(l -> l.onGameInviteArrived(model));
    }

    @Override
    public void receiveIncompatibleMsg() {
        mListeners.forEach(IIMGameInviteListener::onGameInviteIncompatibled);
    }

    @Override
    public void addIMGameInviteListener(IIMGameInviteListener listener) {
        // Duplicate registrations, judged by equals, are ignored, so a listener is called at most
        // once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeIMGameInviteListener(IIMGameInviteListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public String getPushPkId() {
        return mPushPkId;
    }

    @Override
    public void addGameInvite(GameInfo gameInfo, long fromUid, long toUid, String pkId, int state, long inviteTime,
                              int multiMode, boolean isGoldGame) {
        GameInviteData invite = new GameInviteData();
        invite.mGameInfo = gameInfo;
        invite.mPkId = pkId;
        invite.mState = state;
        invite.mInviteTime = inviteTime;
        invite.mMultiMode = multiMode;
        // A second invite with the same pk id replaces the first.
        mInvites.put(pkId, invite);
    }

    @Override
    public boolean isGameInviteExist(String pkId) {
        // The null check is needed because ConcurrentHashMap.containsKey throws on null.
        return pkId != null && mInvites.containsKey(pkId);
    }

    @Override
    public void removeGameInvite(String pkId) {
        if (pkId != null) {
            // Same null guard as isGameInviteExist, because ConcurrentHashMap.remove throws on a
            // null key.
            mInvites.remove(pkId);
        }
    }

    @Override
    public IMsgInviteService getMsgInviteService() {
        // Returns this object itself, as do the team and PK getters.
        return this;
    }

    @Override
    public ITeamInviteService getGameTeamInviteService() {
        return this;
    }

    @Override
    public IPkInviteService getPkGameInviteService() {
        return this;
    }

    /** Joins the PK game room of this user and the friend. */
    private void play(GameInfo game, String roomId, long friendUid, boolean goldGame, GameContextDef.GameFrom gameFrom) {
        // Every game joined here is marked as joined from IM, whether this user sent the invite or
        // accepted it.
        GamePlayContext context = new PkGamePlayContext(GameContextDef.JoinFrom.FROM_IM);
        context.setGameInfo(game);
        context.setRoomId(roomId);
        UserInfoModule users = KvoModuleManager.getModule(UserInfoModule.class);
        // Fills in both players, this account and the friend, so the context always holds two
        // users.
        for (long uid : new long[]{AccountUtil.getUid(), friendUid}) {
            // If the user module is missing or has no cached info, a placeholder holding only the
            // uid is used instead, so the join never waits on a profile lookup.
            UserInfoKS user = users == null ? null : users.getUserInfo(uid, null);
            if (user == null) {
                user = new UserInfoKS();
                user.uid = uid;
            }
            context.updateUserInfo(uid, user);
        }
        context.addExtendValue("isGoldGame", goldGame);
        context.addExtendValue("game_from", gameFrom.getId());
        // The game center decides what happens, including ignoring a join while already playing.
        mServices.getService(IGameCenterService.class).joinGame(game, context);
    }

    @Override
    public void pkGameImPkAcceptReq(IMPKAcceptReqBean reqBean, IIMPKGameListener listener) {
        PkAcceptReq req = new PkAcceptReq.Builder().pk_id(reqBean.pkId).accept(reqBean.accept).build();
        ProtoManager.getInstance().sendRpc(req, new IProtoCallback<PkAcceptRes>() {
            @Override
            public void onResponse(PkAcceptRes res, long code, String msg) {
                // The result bean is built and delivered even when code is non-zero, so the
                // listener sees the server code before any join starts.
                IMPKAcceptResBean bean = new IMPKAcceptResBean();
                bean.code = code;
                bean.pkId = reqBean.pkId;
                bean.gameId = res.game_id;
                bean.accept = res.accept;
                bean.goldGame = res.gold_game;
                bean.resource.roomid = res.room_id;
                listener.onPkAcceptRes(bean);
                GameInfo game = game(res.game_id);
                // Joins only on success, when the server reports the accept and the game id is in
                // the game list.
                if (code == 0 && res.accept && game != null) {
                    // The inviter becomes the friend in the context.
                    play(game, res.room_id, res.inviter_uid, res.gold_game, GameContextDef.GameFrom.GAME_ACCEPT_GAME);
                }
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                // A timeout is reported like a transport error, so one failure path serves both
                // cases.
                return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                listener.onPkFail(reqBean);
                // Returns false whatever canRetry says, after the listener has been told.
                return false;
            }
        });
    }

    @Override
    public void teamImInvite(String gameId, int teamTemplate, long targetUid) {
        GameInfo game = game(gameId);
        // An unknown game id is sent with an empty game name.
        TeamInviteReq req = new TeamInviteReq.Builder().game_id(gameId).game_name(game == null ? "" : game.gname)
                .template(teamTemplate).target_uid(targetUid).build();
        ProtoManager.getInstance().sendRpc(req, new IProtoCallback<TeamInviteRes>() {
            @Override
            public void onResponse(TeamInviteRes res, long code, String msg) {
                if (code != 0) {
                    // A non-zero server code goes through the error path, so failure listeners get
                    // the code cast to int.
                    retryWhenError(false, msg, (int) code);
                    return;
                }
                // The server-assigned team id reaches all team listeners, together with the
                // template that was requested.
                mTeamListeners.forEach(l -> l.onTeamGameImInviteSuccessRes(gameId, res.team_id, teamTemplate));
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                // On failure each registered team listener gets the code and game id.
                mTeamListeners.forEach(l -> l.onTeamGameImInviteFailRes(code, gameId));
                return false;
            }
        });
    }

    @Override
    public void teamImInviteAccept(String gameId, int teamTemplate, String teamId, boolean accept, long inviterUid,
                                   IIMTeamGameListener listener) {
        // Only the team id and the accept flag reach the server. The game id and template are kept
        // for the failure callback.
        TeamAcceptReq req = new TeamAcceptReq.Builder().team_id(teamId).accept(accept).build();
        ProtoManager.getInstance().sendRpc(req, new IProtoCallback<TeamAcceptRes>() {
            @Override
            public void onResponse(TeamAcceptRes res, long code, String msg) {
                if (code != 0) {
                    retryWhenError(false, msg, (int) code);
                    return;
                }
                // The team id is used as the invite cache key. It is removed only on success, so a
                // failed accept leaves the invite cached.
                removeGameInvite(teamId);
                // Game id and template come from the response, not from the arguments.
                listener.onTeamGameImInviteAcceptRes(res.game_id, teamId, accept, res.template);
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                listener.onTeamGameImInviteAcceptFailRes(gameId, teamId, accept, code);
                return false;
            }
        });
    }

    @Override
    public void registerImTeamGameListener(IIMTeamGameListener listener) {
        // Same duplicate guard as addIMGameInviteListener.
        if (!mTeamListeners.contains(listener)) {
            mTeamListeners.add(listener);
        }
    }

    @Override
    public void unRegisterImTeamGameListener(IIMTeamGameListener listener) {
        mTeamListeners.remove(listener);
    }

    @Override
    public void indepGameAccept(String roomId, IIndepGameAcceptCallback callback) {
        ProtoManager.getInstance().sendRpc(new IndieAcceptReq.Builder().room_id(roomId).build(),
                new IProtoCallback<IndieAcceptRes>() {
                    @Override
                    public void onResponse(IndieAcceptRes res, long code, String msg) {
                        // Any non-zero code fails with the room id, like a transport error does.
                        if (code == 0) {
                            callback.onIndepGameAcceptSuccess(roomId);
                        } else {
                            callback.onIndepGameAcceptFail(code, roomId);
                        }
                    }

                    @Override
                    public boolean retryWhenTimeout(boolean canRetry) {
                        return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
                    }

                    @Override
                    public boolean retryWhenError(boolean canRetry, String reason, int code) {
                        // Timeouts arrive here with CODE_TRANSPORT_ERROR.
                        callback.onIndepGameAcceptFail(code, roomId);
                        return false;
                    }
                });
    }
}
