/*
 * Handles a pushed game (PK) invite. `parseMsg` splits the message into its outer JSON and
 * payload, takes the invite time, and may start an AI-invite countdown through
 * `requestAiGameInvite`; `mGameLifeWrapper` cancels that countdown when a game preloads. An invite
 * younger than 30 seconds is checked against the local game list and the major game version. The
 * invite is then shown (after a coin check for gold games), or a "game invalid" or "incompatible"
 * reply is sent back. The method returns a new `MessageBuilder` on which nothing is set, so the
 * invite itself is never stored as a chat row here.
 */
package com.yy.im.parse.item;

import android.os.Message;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.game.base.bean.CheckGoinConifg;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;
import com.yy.hiyo.im.ImDataFactory;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;
import com.yy.im.utils.TimeUtils;

import ikxd.msg.MsgInnerType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *私信推送过来的游戏邀请/接受邀请/拒绝邀请等操作
 */
public class MsgInnerPK extends IImMsgParse {
    /**
     * Gives access to the service manager, the notification display and the AI-invite countdown
     * task; every path in this class goes through it.
     */
    private IMsgParseCtlCallback ctlCallback;
    /**超时时间*/
    private static final int PK_INVITE_OUT_OF_TIME = 30 * 1000;
    /**
     * 游戏版本号系数
     */
    private static final int GAME_VERSION_FACTOR = 10000;

    /**
     * Registered only by `requestAiGameInvite`. The first game preload after registration cancels
     * the pending AI invite and unregisters this listener, so it acts once per registration.
     */
    private GameLifeWrapper mGameLifeWrapper = new GameLifeWrapper() {

        @Override
        public void onPreloadGame(GamePlayContext params) {
            super.onPreloadGame(params);
            // A game is starting, so the AI countdown must not fire and open a second invite.
            ctlCallback.removeAiInviteRunnable();
            IGameCenterService service = ctlCallback.getServiceManager().getService(IGameCenterService.class);
            if (service != null) {
                // Unregistering inside the callback stops later preloads from calling
                // `removeAiInviteRunnable` again.
                service.unRegisterGameLifecycle(this);
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "unRegisterGameLifecycle");
                }
            }
        }
    };

    public MsgInnerPK(IMsgParseCtlCallback callback) {
        this.ctlCallback = callback;
    }

    /**
     * Dispatch order is countdown setup, then the validity check, then the game and version
     * checks. Each failed check ends quietly apart from the reply messages.
     */
    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "接收到邀请");
        }

        // `first` is the outer message JSON and `second` is the payload. Either may be null, which
        // is why the payload is tested before use below.
        Pair<JSONObject, JSONObject> jsonPair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msgJson = jsonPair.first;
        JSONObject payloadJson = jsonPair.second;
        // The invite age is measured against this clock, while `requestAiGameInvite` uses
        // `System.currentTimeMillis`.
        final long currentTime = TimeUtils.getCurrentTime();

        //可能是AI对战的邀请，加一个测试标志
        int testType = -1;
        //服务端给的时间
        long sTime = payloadJson == null ? 0 : payloadJson.optLong("inviteTime");
        // A missing, zero or negative `inviteTime` falls back to the message send time, so `sTime`
        // is always a positive-or-send-time value.
        if (sTime <= 0) {
            sTime = item.getSendTime();
        }

        if (payloadJson != null && payloadJson.has("test_type")) {
            testType = payloadJson.optInt("test_type");

            // This runs before the 30-second check, so even an expired AI invite starts a
            // countdown; `requestAiGameInvite` handles the elapsed time itself.
            if (testType == 1) {

                //1：pk邀请进行30s倒计时
                requestAiGameInvite(sTime, item.getFromUid());
            }

            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "test_type = %d", testType);
            }
        }

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "接收到邀请的服务端时间:" + sTime + ", 客户端的时间:" + currentTime);
        }

        // Example: `sTime` 1000 and now 25000 give an age of 24000, which is valid. Now 31000
        // gives 30000, which is not below the limit, so the invite is dropped. A negative age from
        // a future `sTime` also passes.
        if (payloadJson != null && (currentTime - sTime) < PK_INVITE_OUT_OF_TIME) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "是有效游戏邀请");
            }
            //是有效游戏邀请
            final GameMessageModel gameMessageModel = ImMsgUtils.initGameMessageModel(payloadJson, 0, sTime);
            //赋value
            gameMessageModel.setSource(msgJson.optInt("source"));

            // With no game-info service, no reply or notice of any kind is sent.
            IGameInfoService gameInfoService = ctlCallback.getServiceManager().getService(IGameInfoService.class);
            if (gameInfoService != null) {
                GameInfo gameInfo = gameInfoService.getGameInfoByGid(gameMessageModel.getGameId());
                //判断本地有无这个游戏
                if (gameInfo == null) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "Dont have gameId=%s", gameMessageModel.getGameId());
                    }
                    // The "game invalid" reply is sent only when the sender's info is already
                    // available from this lookup.
                    IUserInfoService userInfoService = ctlCallback.getServiceManager().getService(IUserInfoService.class);
                    final UserInfoBean targetUserInfo = userInfoService.getUserInfo(gameMessageModel.getFromUserId(), null);
                    if (targetUserInfo != null) {
                        // The reply is sent on a background executor so that parsing does not wait
                        // for the HTTP send.
                        YYTaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                //发送我方不存在该游戏的消息
                                ImMsgReqParam param = ImDataFactory.INSTANCE.sendGameInvalidMsg(targetUserInfo.getUid(),
                                        gameMessageModel.getGameId(),
                                        gameMessageModel.getGameName(),
                                        gameMessageModel.getPkId());
                                ServiceManagerProxy.getServiceManager().getService(ImService.class).getSendService()
                                        .sendOldIMHttpMsg(param, null);
                            }
                        });
                    }
                } else {
                    // Both versions are reduced to their major part by `getGameVersion` before
                    // comparing.
                    String myGameVersionString = gameInfo.getModulerVer();
                    int myGameVersion = getGameVersion(myGameVersionString);
                    // Example: the sender's 30205 and the local 39999 both become 3 and match. The
                    // value 29999 becomes 2 and does not match.
                    int otherGameVersion = getGameVersion(String.valueOf(gameMessageModel.getGameVersion()));
                    //如果对方的版本号为0时，表明对方没有开启对战型游戏
                    if (gameMessageModel.getGameVersion() == 0 || myGameVersion == otherGameVersion) {
                        //判断游戏是金币游戏还是免费游戏；如果是金币游戏，需要检查本人当前的金币是否够对战型游戏消耗
                        final boolean isGoldGame = gameMessageModel.isGoldGame();
                        // Shared by the free and gold paths. For gold games it runs only after a
                        // successful coin check.
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                //可以弹出时间倒计时框的游戏，提前获取消息数据进行弹框
                                if (gameMessageModel.getGameTimeLimitType() == 1 || gameMessageModel.getGameTimeLimitType() == 2) {
                                    // For time-limited games (types 1 or 2), the invite is also
                                    // turned into a single-chat message so that the countdown
                                    // dialog has data.
                                    getGameInviteMsgAndNotify(item);
                                }
                                if (MLog.isLogLevelBlowInfo()) {
                                    MLog.info(TAG, "通知到上层");
                                }
                                //把pk消息添加到缓存,同时控制显示通知栏逻辑
                                ctlCallback.showNotification(item, "2", false);
                                //通知上层
                                YYTaskExecutor.postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The receive broadcast is posted to the main thread
                                        // because `MsgDispatcher` listeners are UI code.
                                        Message pushMsg = Message.obtain();
                                        pushMsg.what = BaseMsgDef.NOTIFY_RECEIVE_PK;
                                        pushMsg.obj = gameMessageModel;
                                        MsgDispatcher.getInstance().sendMessage(pushMsg);
                                    }
                                });

                                //可以在对战游戏中弹出游戏邀请弹框
                                if (gameMessageModel.getGameTimeLimitType() == 1 || gameMessageModel.getGameTimeLimitType() == 2) {
                                    // Time-limited invites are also passed to the invite service,
                                    // which can show them during a running game.
                                    if (ctlCallback.getServiceManager().getService(IGameInviteService.class) != null) {
                                        ctlCallback.getServiceManager().getService(IGameInviteService.class).receiveGameInviteMsg(gameMessageModel, 2);
                                    }
                                }
                            }
                        };

                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "on receive game invite msg,isGoldGame:%b", isGoldGame);
                        }
                        //金钱游戏对自己的财富值进行核查
                        if (isGoldGame) {
                            // The coin check runs asynchronously. Its callback decides whether
                            // `runnable` runs, so for gold games the notification may appear later
                            // than the parse.
                            MsgDispatcher.getInstance().sendMessage(BaseMsgDef.MSG_CHECK_SELF_COIN_ENOUGH,
                                    -1, -1,
                                    new CheckGoinConifg(new ICommonCallback<CheckGoinConifg>() {
                                        @Override
                                        public void onSuccess(CheckGoinConifg checkGoinConifg, Object... args) {
                                            // Only status 1 counts as enough coins. Any other
                                            // status, a null result or `onFail` drops the invite,
                                            // with a log entry only.
                                            if (checkGoinConifg != null && checkGoinConifg.status == 1) {
                                                runnable.run();
                                            }

                                            if (MLog.isLogLevelBlowInfo()) {
                                                MLog.info(TAG, "check self coin finish,data:%s", checkGoinConifg);
                                            }
                                        }

                                        @Override
                                        public void onFail(int errorCode, String errorTip, Object... args) {

                                            if (MLog.isLogLevelBlowInfo()) {
                                                MLog.info(TAG, "check self coin fail,code:%d, msg:%s", errorCode, errorTip);
                                            }
                                        }
                                    }, gameInfo, 3));

                        } else {
                            // A free game is shown at once on the current thread.
                            runnable.run();
                        }
                    } else {
                        //收到了不兼容版本的游戏
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "收到不兼容版本的游戏:%s，自己的版本:%s, 对方的版本:%s", gameInfo.getGname(),
                                    String.valueOf(myGameVersion), String.valueOf(otherGameVersion));
                        }
                        // The incompatible notice and the reply both depend on the invite service
                        // being present. Without it, neither happens.
                        if (ctlCallback.getServiceManager().getService(IGameInviteService.class) != null) {
                            ctlCallback.getServiceManager().getService(IGameInviteService.class).receiveIncompatibleMsg();
                            // The reply carries the local game id, name and full version so the
                            // sender can see the mismatch.
                            YYTaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    //发送版本不兼容的小概率情况
                                    ImMsgReqParam param = ImDataFactory.INSTANCE.sendGameIncompatibleMsg(
                                            item.getFromUid(),
                                            gameInfo.getGid(),
                                            gameInfo.getGname(),
                                            gameMessageModel.getPkId(),
                                            gameInfo.getModulerVer());
                                    ctlCallback.getServiceManager().getService(ImService.class).getSendService()
                                            .sendOldIMHttpMsg(param, null);
                                }
                            });
                        }
                    }
                }
            }

        }
        // Every path returns this builder with no fields set.
        return MessageBuilder.newInstance();
    }

    //pk邀请进行30s倒计时
    private void requestAiGameInvite(long sTime, long inviteUid) {
        // A negative value means the invite time is ahead of the local clock, and then nothing is
        // scheduled or registered.
        long subDiff = System.currentTimeMillis() - sTime;
        if (subDiff < 0) {
            return;
        }
        long delay;
        // Example: 10000 ms elapsed gives 30000 − 10000 + 5000 = 25000 ms of delay and an expired
        // flag of false. 40000 ms elapsed gives a fixed 30000 ms and true. Exactly 30000 ms gives
        // 5000 ms and false.
        if (subDiff > 30 * 1000) {
            delay = 30 * 1000;
        } else {
            delay = 30 * 1000 - subDiff + 5 * 1000;
        }
        ctlCallback.startAiInviteTask(inviteUid, (subDiff > 30 * 1000), delay);
        // The listener is registered so that a game preload before the delay ends cancels the
        // task.
        IGameCenterService service = ctlCallback.getServiceManager().getService(IGameCenterService.class);
        if (service != null) {
            service.registerGameLifecycle(mGameLifeWrapper);
        }
    }

    /**
     * 获取游戏版本
     */
    private int getGameVersion(String gameVersionStr) {
        try {
            // Integer division keeps the major part, e.g. "20103" gives 2. A null or non-numeric
            // string throws and yields 0.
            int gameVersion = Integer.parseInt(gameVersionStr);
            return gameVersion / GAME_VERSION_FACTOR;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Builds a received single-chat message (content type 6) from a PK or independent-game invite
     * and broadcasts `IM_RECEIVE_SINGLE_MESSAGE` on the main thread.
     */
    private void getGameInviteMsgAndNotify(MsgData item) {
        try {
            if (item == null) {
                return;
            }
            // The raw message is parsed again here, independently of `parseMsg`, and the nested
            // "payload" string is read as its own JSON object.
            JSONObject jsonObj = JsonParser.obtainJSONObject(item.getMsg());
            String payload = jsonObj.optString("payload");
            JSONObject payloadObj = JsonParser.obtainJSONObject(payload);

            long msgInnerType = item.getMsgInnertype();
            // Other inner types return without building anything.
            if (msgInnerType != MsgInnerType.kMsgInnerPK.getValue() &&
                    msgInnerType != MsgInnerType.kMsgInnerIndependentGameInvite.getValue()) {
                return;
            }

            //游戏模块邀请的作为消息通知，需要创建单聊频道，添加到频道列表中
            final GameMessageModel gameMessageModel = ImMsgUtils.initGameMessageModel(payloadObj, 0);
            // Invites carrying a shadow uid are not turned into a chat message.
            if (gameMessageModel.getShadowUid() != 0) {
                MLog.debug(TAG, "getGameInviteMsgAndNotify ignore, has shadowUid: %d, ai: %d",
                        gameMessageModel.getShadowUid(), gameMessageModel.getFromUserId());
                return;
            }

            // The message id comes from the sequence string, and the game model rides along as
            // `extObj` for the chat item.
            final ImMessageDBBean imMessage = MessageBuilder.newInstance()
                    .clientSendTime(item.getSendTime())
                    .sendTime(item.getSendTime())
                    .sendByMe(false)
                    .msgId(StringUtils.parseLong(item.getSeq()))
                    .sessionId(item.getSessionId())
                    .contentType(6)
                    .uid(item.getFromUid())
                    .extObj(gameMessageModel)
                    .builder();

            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE,
                            imMessage));
                }
            });

        } catch (JSONException e) {
            // Only JSON errors are caught and logged. Other exceptions reach the caller.
            MLog.error(TAG, e);
        }
    }
}
