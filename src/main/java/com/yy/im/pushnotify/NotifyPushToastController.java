/*
 * Shows in-app notification bars and float notices on the window manager's extra layer, one at a
 * time, driven by framework messages that handleMessage turns into FloatToastData entries.
 * showFloatToastView decides whether an entry replaces the one on screen or, when the priority
 * setting is on, waits in mTaskQueue. handleShowFloatToast then routes by the class of the entry's
 * info, or else by notifyType, to an overload that checks the current window, builds a
 * MessageToastView or FloatNoticeView and arms mHideNotifyTask. mCurrentFloatData is the single
 * shared slot: every overload and every asynchronous profile callback compares its uuid with the
 * slot before drawing, and hideFloatToastView empties it and may pull the next queued entry. Taps
 * on the view come back through the OnPushClickListener methods, which start games, enter rooms or
 * open chats, report through HiidoStatis and hide the bar, while game preload, game exit and match
 * start also hide it.
 */
package com.yy.im.pushnotify;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.constant.WindowNameDef;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.data.oas.OfficialAccountsDb;
import com.yy.appbase.data.oas.OfficialAccountsMsgDb;
import com.yy.appbase.floatnotice.FloatNoticeInfo;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.newuserpath.INewUserService;
import com.yy.appbase.notify.NotifyPushChannelToastInfo;
import com.yy.appbase.notify.NotifyPushToastInfo;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.IWebService;
import com.yy.appbase.service.IYYUriService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.appbase.service.home.IHomeService;
import com.yy.appbase.service.home.IMainPageState;
import com.yy.appbase.service.home.PageType;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlagBaseKeys;
import com.yy.base.utils.SpannableStringUtil;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemServiceUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.DeviceManager;
import com.yy.framework.core.ui.IHidePushToast;
import com.yy.hiyo.amongus.base.AmongUsUtil;
import com.yy.hiyo.amongus.base.IAmongUsService;
import com.yy.hiyo.amongus.base.ITeamUpRoomSimpleCallback;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.channel.base.IChannelCenterService;
import com.yy.hiyo.channel.base.IRoomService;
import com.yy.hiyo.channel.base.bean.ChannelToastMsg;
import com.yy.hiyo.channel.base.bean.plugins.ChannelPluginData;
import com.yy.hiyo.channel.base.service.IChannel;
import com.yy.hiyo.channel.recommend.ChannelInviteMgr;
import com.yy.hiyo.game.base.BaseGameReqBean;
import com.yy.hiyo.game.base.IMGamePkAcceptNotifyBean;
import com.yy.hiyo.game.base.IMGamePkCancelNotifyBean;
import com.yy.hiyo.game.base.IMGamePkNotifyBean;
import com.yy.hiyo.game.base.IMGameResBean;
import com.yy.hiyo.game.base.IMPKAcceptReqBean;
import com.yy.hiyo.game.base.IMPKAcceptResBean;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.singlegame.indie.IndieGamePlayContext;
import com.yy.hiyo.game.base.teamgame.TeamInviteResCodeHelper;
import com.yy.hiyo.game.service.IGameAudioService;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.Game2V2MatchContext;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.bean.pkgame.PkGamePlayContext;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.game.service.callback.IIMTeamGameListener;
import com.yy.hiyo.game.service.callback.IIndepGameAcceptCallback;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.social.base.HiidoHelper;
import com.yy.hiyo.social.base.SocialBaseMsgDef;
import com.yy.hiyo.user.interest.IInterestLabelService;
import com.yy.im.R;
import com.yy.im.floatnotice.FloatNoticeView;
import com.yy.im.floatnotice.INoticeViewCallback;
import com.yy.im.interfaces.IRelationship;
import com.yy.im.model.JumpBBSDetailsData;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.session.bean.ImOasSessionBean;
import com.yy.im.viewmodel.FriendListViewModel;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import common.ERet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class NotifyPushToastController extends DefaultController implements MessageToastView.OnPushClickListener, MessageToastView.OnPushLayoutAnimateListener {
    private static final String TAG = "NotifyPushToastController";
    /**
     * function_id value that reportHiido(String, info) sends when a NotifyPushToastInfo bar has
     * been drawn.
     */
    private static final String PUSH_NOTIFY_SHOW = "notify_push_show";
    /**
     * function_id value sent from jumpToType after a tap on jump type 2 or 5, or on the normal
     * layout with jump type 0.
     */
    private static final String PUSH_NOTIFY_CLICK = "click";
    /**
     * 频道进房来源key
     */
    private static final String CHANNEL_ENTER_FROM = "channel_enter_from";

    /**
     * One notification request. handleMessage fills only the fields its message type needs, the
     * show overloads later write user, sex, view and isFriend, and the click handlers and reports
     * read them back. Each new instance gets its own uuid, which the show overloads and profile
     * callbacks compare with mCurrentFloatData to tell whether their request is still the one in
     * the slot.
     */
    private static class FloatToastData {
        public final String uuid;// 只为了 hide 的时候 防止多条数据冲刷用的

        public FloatToastData() {
            uuid = "uuid_" + System.currentTimeMillis();
        }

        /**
         * Peer uid for the match, quiz, voice-room and channel-invite types and the
         * most-active-room bar; the notifyType overload fetches this uid's profile, and jumpToChat
         * and jumpToRoom read it for navigation and reports.
         */
        public long targetUid = 0;
        public @Nullable
        GameMessageModel gameMessageModel;
        public @Nullable
        Map<String, Object> extMap;
        public @Nullable
        Object info;
        public @Nullable
        View view;
        /**
         * Game id for the type 11 download-finished bar; startGameFlow clears it once it has
         * started the flow.
         */
        public String deeplinkGameId;
        /**
         * Stored only for push type 3 so that hideFloatToastView can post
         * MSG_CHANNEL_SIT_DOWN_FLOAT_LAYER_HIDE with its image url; jumpToType nulls it before
         * entering the room so that the hide which follows sends nothing.
         */
        public NotifyPushToastInfo sitDownInfo;

        /**
         * Higher numbers win in priority mode: a new entry whose priority is at least the current
         * one's replaces it, a lower one waits in mTaskQueue. AI game invites and voice-room
         * invites use 1, most others 0.
         */
        public int priority = 0;
        /**
         * Auto-hide delay in milliseconds used when a show overload posts mHideNotifyTask; touch
         * and reset handlers restart the timer with a fixed 5000 instead.
         */
        public long duration = 5000L;

        /**
         * Picks the layout and the checks in the notifyType overload; it stays 0 for entries that
         * carry info, which are routed by class.
         */
        public int notifyType;
        /**
         * sex, isFriend and user are written when the bar is drawn, user being the uid of the
         * profile shown; isFriend stays 0 unless checkFriendShip answers 1, so an unanswered check
         * reads as a stranger in the reports.
         */
        public int sex;
        public int isFriend;
        public long user;
    }

    /**
     * Entries waiting in priority mode. Only the priority path of showFloatToastView and
     * checkTaskQueue add to it, so in non-priority mode it stays empty and every poll returns
     * null.
     */
    private LinkedList<FloatToastData> mTaskQueue = new LinkedList<>();
    /**
     * The single slot for the bar on screen or being prepared; null means none. It is set before
     * any window check runs, so a request that fails a check holds the slot until
     * handleShowFloatToast clears it.
     */
    private FloatToastData mCurrentFloatData;
    /**
     * Lazily read copy of the priority setting; null until userToastPriority first runs, then
     * fixed for this controller's lifetime.
     */
    private Boolean mUsePriority;
    /*** 暂时禁用展示通知条 ***/
    private boolean mDisableShowToastView;

    /**
     * Registers two messages and hooks game lifecycle and match events. mGameLifeWrapper and
     * iMatchGameLifecycle appear further down, but as instance field initializers they are already
     * built when this constructor body passes them after super(env).
     */
    public NotifyPushToastController(Environment env) {
        super(env);
        registerMessage(BaseMsgDef.NOTIFY_CANCEL_PK);
        registerMessage(BaseMsgDef.MSG_HIDE_NOTIFY_TOAST);
        getServiceManager().getService(IGameCenterService.class).registerGameLifecycle(mGameLifeWrapper);
        getServiceManager().getService(IGameCenterService.class).registerGameMatchEvent(iMatchGameLifecycle);
    }

    /**
     * Reads SettingFlagBaseKeys once and caches it, so a later change to the flag does not switch
     * modes while this controller lives. Callers use the result to choose between priority
     * queueing and simple replacement, both when showing and when hiding.
     */
    private boolean userToastPriority() {
        if (mUsePriority == null) {
            mUsePriority = SettingFlagBaseKeys.isNotifyToastPriorityEnable();
        }
        MLog.debug(TAG, "userToastPriority: " + mUsePriority);
        return mUsePriority;
    }

    /**
     * Turns each supported message into a FloatToastData and hands it to showFloatToastView. The
     * what value fixes notifyType, priority and which extMap keys are filled, and later code reads
     * those keys back by the same names and types. Hide and update messages act on the slot or the
     * queue directly instead.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == BaseMsgDef.NOTIFY_RECEIVE_PK) {
            GameMessageModel gameMessageModel = (GameMessageModel) message.obj;
            if (gameMessageModel == null) {
                return;
            }

            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "NOTIFY_RECEIVE_PK gameId=%s", gameMessageModel.getGameId());
            }

            // Without IUserInfoService the invite is dropped before a toast is built.
            IUserInfoService userInfoService = getServiceManager().getService(IUserInfoService.class);
            if (userInfoService == null) {
                return;
            }
            // The invite is shown only when getUserInfo returns a bean for the receiver right
            // away; a null bean ends the branch with nothing shown.
            UserInfoBean userInfoBean = userInfoService.getUserInfo(gameMessageModel.getToUserId(), null);

            if (userInfoBean != null) {
                FloatToastData toastData = new FloatToastData();
                toastData.gameMessageModel = gameMessageModel;
                toastData.notifyType = 0;

                // AI senders get priority 1, so in priority mode their invites displace a
                // priority-0 bar instead of waiting behind it.
                if (SystemUtils.isAI(gameMessageModel.getFromUserId())) {
                    toastData.priority = 1;
                }

                showFloatToastView(toastData);
                return;
            }

        } else if (message.what == BaseMsgDef.NOTIFY_CANCEL_PK) {
            // A cancel hides the bar only when the one on screen is the invite with this pk id; a
            // queued invite with the same id stays in mTaskQueue.
            String pkId = (String) message.obj;
            if (TextUtils.isEmpty(pkId)) {
                return;
            }
            if (mCurrentFloatData == null) {
                return;
            }
            if (mCurrentFloatData.gameMessageModel == null) {
                return;
            }
            if (!mCurrentFloatData.gameMessageModel.getPkId().equals(pkId)) {
                return;
            }
            hideFloatToastView();
        } else if (message.what == BaseMsgDef.MSG_HIDE_NOTIFY_TOAST) {
            // Hides only game-invite bars; any other kind of bar on screen is left up.
            if (mCurrentFloatData == null) {
                return;
            }
            if (mCurrentFloatData.gameMessageModel == null) {
                return;
            }
            hideFloatToastView();
        } else if (message.what == ImBaseMsgDef.OPEN_MATCH_SUCCESS_TOAST) {
            // 显示Wemeet 匹配成功通知
            long weMeetToUid = (Long) message.obj;
            // The match bar carries just the peer uid; its profile is fetched when the bar is
            // drawn.
            FloatToastData toastData = new FloatToastData();
            toastData.targetUid = weMeetToUid;
            toastData.notifyType = 2;
            showFloatToastView(toastData);
        } else if (message.what == ImBaseMsgDef.QUIZ_REGISTER_SUCCESS_TOAST) {
            Bundle bundle = (Bundle) message.obj;
            // The quiz text is stored under quiz_content with an empty-string default; the type 5
            // path falls back to an empty body if the value is missing or not a String.
            FloatToastData toastData = new FloatToastData();
            toastData.targetUid = bundle.getLong("uid");
            toastData.extMap = new ArrayMap<>();
            toastData.extMap.put("quiz_content", bundle.getString("text", ""));
            toastData.notifyType = 5;
            showFloatToastView(toastData);
        } else if (message.what == BaseMsgDef.VOICE_ROOM_INVITE_TOAST) {
            Bundle bundle = (Bundle) message.obj;
            // Voice-room invites get priority 1 and copy the room fields with empty-string
            // defaults. The 12-argument show overload reads roomId, roomToken, inviteUrl and
            // roomSource back out of extMap once the sender's profile arrives.
            FloatToastData toastData = new FloatToastData();
            toastData.targetUid = bundle.getLong("fromUid");
            toastData.priority = 1;
            toastData.extMap = new ArrayMap<>();
            toastData.extMap.put("roomId", bundle.getString("roomId", ""));
            toastData.extMap.put("roomToken", bundle.getString("roomPwdToken", ""));
            toastData.extMap.put("source", bundle.getString("source", ""));
            toastData.extMap.put("inviteUrl", bundle.getString("inviteUrl", ""));
            //频道邀请用.fromUid
            toastData.extMap.put("fromUid", toastData.targetUid);
            toastData.extMap.put("roomSource", bundle.getString("room_source", ""));
            toastData.notifyType = 6;
            showFloatToastView(toastData);
        } else if (message.what == BaseMsgDef.CHANNEL_INVITE_TOAST) {
            Bundle bundle = (Bundle) message.obj;
            // Channel invites keep priority 0. An empty content falls back to the
            // tips_channel_invite_toast string here, so the type 9 path always finds text.
            FloatToastData toastData = new FloatToastData();
            toastData.targetUid = bundle.getLong("fromUid");
            toastData.extMap = new ArrayMap<>();

            toastData.extMap.put("roomId", bundle.getString("roomId", ""));
            toastData.extMap.put("roomToken", bundle.getString("roomPwdToken", ""));
            toastData.extMap.put("source", bundle.getString("source", ""));
            String content = bundle.getString("content", "");
            toastData.extMap.put("content", TextUtils.isEmpty(content) ? ResourceUtils.getString(R.string.tips_channel_invite_toast) : content);

            toastData.notifyType = 9;
            showFloatToastView(toastData);
        } else if (message.what == BaseMsgDef.SHOW_CHANNEL_TOAST_MSG) {
            if (message.obj instanceof ChannelToastMsg) {
                // The ChannelToastMsg itself and arg1 are stored; arg1, read back as
                // channel_toast_from, later decides which show and click reports fire, with 1
                // turning them on.
                FloatToastData toastData = new FloatToastData();
                toastData.extMap = new ArrayMap<>();
                toastData.notifyType = 10;
                toastData.extMap.put("channel_toast_msg",  message.obj);
                toastData.extMap.put("channel_toast_from",  message.arg1);

                showFloatToastView(toastData);
            }
        } else if (message.what == BaseMsgDef.SHOW_DEEPLINK_GAME_TOAST) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "SHOW_DEEPLINK_GAME_TOAST obj:%s", message.obj);
            }
            // Only a String payload is accepted; it becomes deeplinkGameId, and the game is
            // resolved when the bar is drawn.
            if (message.obj instanceof String) {
                FloatToastData toastData = new FloatToastData();
                toastData.deeplinkGameId = (String) message.obj;
                toastData.notifyType = 11;
                showFloatToastView(toastData);
            }
        } else if (message.what == BaseMsgDef.OFFICIAL_GAME_TO_CHANNEL) {
            if (message.obj instanceof NotifyPushChannelToastInfo) {
                // Only info is set, so notifyType stays 0 while routing goes by the
                // NotifyPushChannelToastInfo class.
                FloatToastData toastData = new FloatToastData();
                toastData.info = message.obj;
                showFloatToastView(toastData);
            }
        } else if (message.what == BaseMsgDef.MSG_BBS_TYPE) {
            // Bundle values are copied with defaults (uid 0, sex 1) and a JumpBBSDetailsData is
            // built from the post fields; a notice_type of 1 becomes true and any other value
            // false. The 8-argument show overload hands that object to the view.
            FloatToastData toastData = new FloatToastData();
            toastData.notifyType = 13;
            toastData.extMap = new ArrayMap<>();

            Bundle bundle = (Bundle) message.obj;
            toastData.extMap.put("title", bundle.getString("title", ""));
            toastData.extMap.put("avatar", bundle.getString("avatar", ""));
            toastData.extMap.put("content", bundle.getString("content", ""));
            toastData.extMap.put("uid", bundle.getLong("uid", 0));
            toastData.extMap.put("sex", bundle.getInt("sex", 1));
            JumpBBSDetailsData jumpBBSDetailsData = new JumpBBSDetailsData(bundle.getInt("bbsType"),
                    bundle.getString("ppostid"),
                    bundle.getString("postid"),
                    bundle.getInt("posttype"), true,
                    bundle.getInt("jumpType"),
                    bundle.getInt("ppostsource"),
                    bundle.getString("channelid"),
                    bundle.getInt("notice_type", 0) == 1,
                    bundle.getInt("ptype", 0));
            toastData.extMap.put("jump_bbs_detail", jumpBBSDetailsData);
            showFloatToastView(toastData);
        } else if (message.what == BaseMsgDef.MSG_DISABLE_SHOW_NOTIFY_TOAST) {
            // arg1 of 0 or less disables bars and a positive arg1 re-enables them at once; either
            // way a reset to enabled runs 20 seconds after this message. Example: arg1 = 0 at time
            // t keeps bars off until t + 20 s, unless another message or an earlier reset changes
            // the flag first.
            mDisableShowToastView = message.arg1 <= 0;
            YYTaskExecutor.postToMainThread(() -> {
                mDisableShowToastView = false;
            }, 20 * 1000);
        } else if (message.what == BaseMsgDef.MSG_SHOW_NOTIFY_TOAST) {
            final Bundle bundle = message.getData();
            if (bundle != null) {
                // The info comes from the message's data bundle rather than obj, and priority
                // defaults to 0 when the key is absent.
                FloatToastData toastData = new FloatToastData();
                toastData.info = (NotifyPushToastInfo) bundle.get("base_toast_info_type");
                toastData.priority = bundle.getInt("base_toast_priority", 0);
                showFloatToastView(toastData);
            }
        } else if (message.what == ImBaseMsgDef.MSG_SHOW_FLOAT_NOTICE) {
            if (message.obj instanceof FloatNoticeInfo) {
                FloatToastData toastData = new FloatToastData();
                toastData.info = message.obj;
                // Float notices take their priority from arg1.
                toastData.priority = message.arg1;
                showFloatToastView(toastData);
            }
        } else if (message.what == ImBaseMsgDef.MSG_HIDE_FLOAT_NOTICE) {
            if (message.obj instanceof String) {
                // A String id is all a hide needs; handleCancelFloatNotice looks for it on screen
                // and then in the queue.
                String noticeId = (String) message.obj;
                handleCancelFloatNotice(noticeId);
            }
        } else if (message.what == ImBaseMsgDef.MSG_UPDATE_FLOAT_NOTICE) {
            if (message.obj instanceof FloatNoticeInfo) {
                // Updates reach only a FloatNoticeView already on screen.
                updateFloatNotice((FloatNoticeInfo) message.obj);
            }
        } else if (message.what == ImBaseMsgDef.MSG_HAGO_CERTIFICATION) {
            // Types 14 and 15 fill the same four keys; when drawn, both show the current account's
            // uid rather than a sender's.
            FloatToastData toastData = new FloatToastData();
            toastData.notifyType = 14;
            toastData.extMap = new ArrayMap<>();

            Bundle bundle = (Bundle) message.obj;
            toastData.extMap.put("title", bundle.getString("title", ""));
            toastData.extMap.put("avatar", bundle.getString("avatar", ""));
            toastData.extMap.put("content", bundle.getString("content", ""));
            toastData.extMap.put("url", bundle.getString("url", ""));

            showFloatToastView(toastData);
        } else if (message.what == ImBaseMsgDef.MSG_PLAT_FRIEND) {
            FloatToastData toastData = new FloatToastData();
            toastData.notifyType = 15;
            toastData.extMap = new ArrayMap<>();

            Bundle bundle = (Bundle) message.obj;
            toastData.extMap.put("title", bundle.getString("title", ""));
            toastData.extMap.put("avatar", bundle.getString("avatar", ""));
            toastData.extMap.put("content", bundle.getString("content", ""));
            toastData.extMap.put("url", bundle.getString("url", ""));

            showFloatToastView(toastData);
        } else if (message.what == ImBaseMsgDef.MSG_SHOW_GAME_OFFICIAL_TOAST_NOTIFY) {
            // The bar is created here but filled on a background thread from the session's first
            // stored message, whose JSON payload gives the title; it is then posted back to the
            // main thread for showFloatToastView. If parsing throws, the bar is still shown with
            // whatever keys were set before the exception, and the type 16 path falls back to
            // defaults for the rest.
            FloatToastData toastData = new FloatToastData();
            toastData.notifyType = 16;
            toastData.extMap = new ArrayMap<>();

            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A payload that is not an ImOasSessionBean shows nothing.
                    if (message.obj instanceof ImOasSessionBean) {
                        ImOasSessionBean bean = (ImOasSessionBean) message.obj;
                        OfficialAccountsDb db = bean.getOasDb();
                        OfficialAccountsMsgDb oasMsg = db.getMsgs().get(0);
                        try {
                            JSONObject payload = JsonParser.obtainJSONObject(oasMsg.getPayload());
                            toastData.extMap.put("uid", bean.getFromUid());
                            toastData.extMap.put("title", payload.optString("title"));
                            toastData.extMap.put("avatar", db.getAvatar());
                            toastData.extMap.put("content", oasMsg.getText());
                            toastData.extMap.put("url", oasMsg.getJumpUrl());
                            toastData.extMap.put("data", bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // showFloatToastView and the slot are only touched on the main thread, so
                        // the result is handed back there.
                        YYTaskExecutor.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showFloatToastView(toastData);
                            }
                        });

                    }
                }
            });


        } else if (message.what == BaseMsgDef.SHOW_INTEREST_LABEL_NOTIFY_TOAST) {
            // Type 17 carries no data; the notifyType overload draws it with fixed empty values.
            FloatToastData toastData = new FloatToastData();
            toastData.notifyType = 17;
            showFloatToastView(toastData);
        } else if(BaseMsgDef.MSG_SHOW_FOLLOW_MOST_ACTIVE_ROOM == message.what){
            // This bar is built only on one named window; see showFollowMostActiveRoomNotify.
            showFollowMostActiveRoomNotify(message);
        }
    }

    /**
     * A MessageToastView is timed out here; float notices are not affected. A toast never drawn
     * (its profile or game did not come) frees its slot.
     */
    private Runnable mHideNotifyTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentFloatData != null && mCurrentFloatData.view instanceof MessageToastView) {
                ((MessageToastView) mCurrentFloatData.view).onTimeOutExit();
            } else if (mCurrentFloatData != null && mCurrentFloatData.view == null) {
                hideFloatToastView();
            }
        }
    };

    /**
     * Claims the slot for toastData first, because every overload below compares its uuid with
     * mCurrentFloatData. It then picks an overload by the class of info and falls back to
     * notifyType. The disabled flag, or any refusing check inside an overload, leaves success
     * false.
     */
    private void handleShowFloatToast(@NonNull FloatToastData toastData) {
        mCurrentFloatData = toastData;

        boolean success = false;
        Object info = toastData.info;

        if(mDisableShowToastView){
            if(MLog.isLogLevelBlowInfo()){
                MLog.info(TAG, "disable show toastView");
            }
            success = false;
        }else if (info instanceof NotifyPushChannelToastInfo) {
            NotifyPushChannelToastInfo notifyPushChannelToastInfo = (NotifyPushChannelToastInfo) info;
            // The channel info test runs before the NotifyPushToastInfo test, so this kind of info
            // always takes the channel-guide route.
            success = handleShowFloatToast(toastData.uuid, notifyPushChannelToastInfo, toastData.duration);

            // The guide show report is sent whether or not the bar was drawn.
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20035809")
                    .put("function_id", "guide_goto_channel_show")
                    .put("remind_type", Integer.toString(2))
                    .put("gid", notifyPushChannelToastInfo.getGameId())
            );
        } else if (info instanceof NotifyPushToastInfo) {
            success = handleShowFloatToast(toastData.uuid, (NotifyPushToastInfo) info, toastData.duration);
        } else if (info instanceof FloatNoticeInfo) {
            success = handleShowFloatToast(toastData.uuid, (FloatNoticeInfo) info);
        } else {
            // Entries without info are routed by notifyType; a true result there can mean the view
            // is still waiting on a profile.
            success = handleShowFloatToast(toastData.uuid, toastData.notifyType, toastData.duration);
        }

        // On failure the slot is freed and the next queued entry is tried on a later main-thread
        // turn rather than recursively. In non-priority mode the queue is empty, the poll yields
        // null and showFloatToastView ignores it.
        if (!success) {
            mCurrentFloatData = null;
            YYTaskExecutor.postToMainThread(() -> showFloatToastView(mTaskQueue.poll()));
        }
    }

    /**
     * 显示频道浮层
     */
    private boolean handleShowFloatToast(String uuid, @NonNull NotifyPushChannelToastInfo notifyPushToastInfo, long duration) {
        // Returns false when the slot no longer holds the request this call was made for.
        if (mCurrentFloatData == null || !StringUtils.equal(uuid, mCurrentFloatData.uuid)) {
            MLog.debug(TAG, "handleShowFloatToast ignore, currentFloatData is null or uuid not equal");
            return false;
        }
        // Channel guide bars reuse MessageToastView with the fixed type 12, the info's content as
        // body and its title; no window check runs for this kind.
        MessageToastView messageToastView = new MessageToastView(mContext, this, mCurrentFloatData.gameMessageModel);

        mCurrentFloatData.view = messageToastView;

        messageToastView.setType(12, new SpannableStringBuilder(notifyPushToastInfo.getContent()), notifyPushToastInfo.getTitle(), "", 0);
        messageToastView.setOnNotifyPushClickListener(this);
        mWindowMgr.addExtLayerContent(messageToastView);

        // The view is offset for full-screen windows after it is added to the layer.
        DeviceManager.fullScreenOffsetView(getEnvironment().getContext(), messageToastView);

        // Any pending hide is cancelled first so that only this bar's countdown runs.
        YYTaskExecutor.removeRunnableFromMainThread(mHideNotifyTask);
        YYTaskExecutor.postToMainThread(mHideNotifyTask, duration);
        return true;
    }

    /**
     * 显示浮动通知
     */
    private boolean handleShowFloatToast(String uuid, FloatNoticeInfo info) {
        // Same slot guard as the other overloads; a float notice replaced before drawing is not
        // shown.
        if (mCurrentFloatData == null || !StringUtils.equal(uuid, mCurrentFloatData.uuid)) {
            MLog.debug(TAG, "handleShowFloatToast ignore, currentFloatData is null");
            return false;
        }
        // The black list is checked first: a window named in it blocks the notice, and an empty
        // black list blocks nothing. An empty white list allows every window, a non-empty one only
        // the windows it names. Example: black [], white [A] gives shown on A and refused
        // elsewhere.
        if (checkCurWindowInList(info.getBlackWindowList(), false)) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "showFloatNotice in black window");
            }
            return false;
        } else if (!checkCurWindowInList(info.getWhiteWindowList(), true)) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "showFloatNotice no in white window");
            }
            return false;
        }
        // No auto-hide timer is posted for float notices; they end through the view's onDismiss
        // callback, a hide message with their id, or replacement.
        FloatNoticeView floatNoticeView = new FloatNoticeView(mContext);
        mCurrentFloatData.view = floatNoticeView;
        floatNoticeView.setCallback(new INoticeViewCallback() {
            @Override
            public void onDismiss(@NotNull View view) {
                hideFloatToastView();
            }
        });
        mWindowMgr.addExtLayerContent(floatNoticeView);
        floatNoticeView.setNotice(info);
        return true;
    }

    /**
     * Applies new content to the FloatNoticeView on screen under the same black and white list
     * checks as showing; the notice id is not compared. An update that fails a check keeps the old
     * content, and queued notices are not updated.
     */
    private void updateFloatNotice(FloatNoticeInfo info) {
        if (mCurrentFloatData == null) {
            MLog.debug(TAG, "updateFloatNotice ignore, currentFloatData is null");
            return;
        }
        View view = mCurrentFloatData.view;
        if (view instanceof FloatNoticeView) {
            if (checkCurWindowInList(info.getBlackWindowList(), false)) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "updateFloatNotice in black window");
                }
                return;
            } else if (!checkCurWindowInList(info.getWhiteWindowList(), true)) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "updateFloatNotice no in white window");
                }
                return;
            }
            FloatNoticeView noticeView = (FloatNoticeView) view;
            noticeView.update(info);
        }
    }

    /**
     * Chooses what to show when wantData may replace the current bar. Queue heads whose priority
     * is not above wantData's are polled and not put back; the first higher one is returned and
     * wantData goes to the tail. Example: queue [p0, p2] and wantData p1 gives p0 dropped, p2
     * returned, queue [p1]. An empty or exhausted queue returns wantData.
     */
    @NonNull
    private FloatToastData checkTaskQueue(@NonNull FloatToastData wantData) {
        FloatToastData result = mTaskQueue.poll();
        if (result == null) {
            return wantData;
        }

        if (result.priority <= wantData.priority) {
            return checkTaskQueue(wantData);
        }

        mTaskQueue.offer(wantData);
        return result;
    }

    /**
     * @param winList      标识窗口的列表
     * @param defaultValue 标识列表为空时的返回值
     */
    private boolean checkCurWindowInList(List<String> winList, boolean defaultValue) {
        // An empty list answers defaultValue, so callers choose what an empty list means: blocking
        // nothing for a black list, allowing all for a white list.
        if (FP.empty(winList)) {
            return defaultValue;
        }

        // Both the window's own name and the name WindowNameDef.getNewNameIfHomeTab returns for it
        // are tested, so a list entry may use either form.
        String curName = getCurrentWindow().getName();
        final String withTabName = WindowNameDef.getNewNameIfHomeTab(curName);

        return winList.contains(curName)
                || winList.contains(withTabName);
    }

    /**
     * Runs, in order, the slot guard, the channel-game forbid, a block while IGameCenterService
     * reports a game playing, the home-tab shield, the window shield and the window's own
     * IHidePushToast flag; only then is the bar drawn, timed and reported.
     */
    private boolean handleShowFloatToast(String uuid, @NonNull NotifyPushToastInfo notifyPushToastInfo, long duration) {
        if (mCurrentFloatData == null || !StringUtils.equal(uuid, mCurrentFloatData.uuid)) {
            MLog.debug(TAG, "handleShowFloatToast ignore, currentFloatData is null or uuid not equal");
            return false;
        }
        // isNeedForbid asks the channel synchronously; a true reply ends the attempt before any
        // window check.
        if (isNeedForbid()) {
            return false;
        }
        //游戏弹框屏蔽游戏内所有的动态消息
        if (getServiceManager() != null && getServiceManager().getService(IGameCenterService.class) != null &&
                getServiceManager().getService(IGameCenterService.class).isPlaying()) {
            return false;
        }
        // Without a current window no shield can be evaluated, so the bar is refused.
        if (getCurrentWindow() == null) {
            MLog.error(TAG, "getCurrentWindow null");
            return false;
        }

        // On the home page the name used for shielding becomes the current tab's name, after
        // shieldHomeTab has had the chance to refuse that tab outright.
        String currentName = getCurrentWindow().getName();
        if (WindowNameDef.isHomePage(getCurrentWindow().getName())) {
            IHomeService homeService = getServiceManager().getService(IHomeService.class);
            if (homeService != null) {
                if (notifyPushToastInfo.shieldHomeTab(homeService.getCurrentPageType())) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "shield home tab: %s", homeService.getCurrentPageType().name());
                    }
                    return false;
                }

                currentName = WindowNameDef.getHomeTabName(homeService.getCurrentPageType());
            }
        }

        // The info may shield by window type or by name; either match refuses.
        if (notifyPushToastInfo.shield(getCurrentWindow().getWindowType())
                || notifyPushToastInfo.shield(currentName)) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "shield window: %s", currentName);
            }
            return false;
        }

        // A window implementing IHidePushToast can veto bars while its isHidePushToast returns
        // true.
        if (getCurrentWindow() instanceof IHidePushToast) {
            IHidePushToast toast = (IHidePushToast) getCurrentWindow();
            if (toast.isHidePushToast()) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "currentWindow need hide");
                }
                return false;
            }
        }
        // The invite model, null for these bars, is passed as the view's third argument.
        MessageToastView messageToastView = new MessageToastView(mContext, this, mCurrentFloatData.gameMessageModel);
        mCurrentFloatData.view = messageToastView;
        messageToastView.updateView(notifyPushToastInfo);
        messageToastView.setOnNotifyPushClickListener(this);

        mWindowMgr.addExtLayerContent(messageToastView);
        DeviceManager.fullScreenOffsetView(getEnvironment().getContext(), messageToastView);

        // 记录频道坐下通知，浮层关闭时通知频道
        if (notifyPushToastInfo.getPushType() == 3) {
            // Only push type 3 is stored; other push types leave sitDownInfo at its earlier value,
            // null on a fresh entry.
            mCurrentFloatData.sitDownInfo = notifyPushToastInfo;
        }

        // 启动自动消失
        YYTaskExecutor.removeRunnableFromMainThread(mHideNotifyTask);
        YYTaskExecutor.postToMainThread(mHideNotifyTask, duration);

        // 上报
        reportHiido(PUSH_NOTIFY_SHOW, notifyPushToastInfo);
        return true;
    }

    /**
     * Handles taps on a NotifyPushToastInfo bar by pairing the tapped view id with the info's jump
     * type; unmatched pairs do nothing. Several branches hide the bar and report the click, while
     * uri jumps (10000), jump type 4 on content_layout and the content_layout taps in general
     * leave the bar up.
     */
    @Override
    public void jumpToType(NotifyPushToastInfo infoType, int viewID) {
        if (infoType == null) {
            return;
        }
        if (viewID == R.id.tv_im_toast_action) {
            // Jump type 2 opens the IM page for the info's target uid with im_page_source 8
            // through a synchronous message, then hides and reports the click.
            if (infoType.getJumpType() == 2) {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putLong("target_uid", infoType.getTargetUid());
                bundle.putInt("im_page_source", 8);
                message.setData(bundle);
                message.what = BaseMsgDef.IM_ROOM_SHOW;
                sendMessageSync(message);
                hideFloatToastView();

                reportHiido(PUSH_NOTIFY_CLICK, infoType);
            } else if (infoType.getJumpType() == 10000) {
                // Jump type 10000 hands the info's uri to IYYUriService and leaves the bar on
                // screen.
                getServiceManager().getService(IYYUriService.class).handleUriString(infoType.getJumpUri());
            } else if (infoType.getJumpType() == 4) {
                MsgJumpHelper.jumpToVoiceChatList();
                hideFloatToastView();
            } else if (infoType.getJumpType() == 5) {
                // Jump type 5 only dismisses the bar and reports the click.
                hideFloatToastView();
                reportHiido(PUSH_NOTIFY_CLICK, infoType);
            }
        } else if (viewID == R.id.toast_action_container) {
            // Jump type 1 enters the channel in cid. sitDownInfo is cleared first so that the hide
            // which follows sends no sit-down close message. An empty cid leaves the bar up and
            // reports nothing.
            if (infoType.getJumpType() == 1) {
                if (mCurrentFloatData != null) {
                    mCurrentFloatData.sitDownInfo = null;
                }
                String cid = (String) infoType.getExt("cid", "");
                if (StringUtils.isNotEmpty(cid)) {
                    String goback = "";
                    goback = (String)infoType.getExt("goback", "");

                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "goback: " + goback);
                    }

                    //强制进房
                    EnterParam param = EnterParam.of(cid).entry(40).putExtra("goback", goback).build();
                    getServiceManager().getService(IRoomService.class).enterRoom(param);
                    hideFloatToastView();
                    //上报点击
                    reportChannelPushEvent("channel_notification_bar_click", infoType);
                }
            }
        } else if (viewID == R.id.layout_normal) {
            // On the normal layout only jump type 0 acts, opening the official message page with
            // target_uid 10 through an asynchronous message.
            if (infoType.getJumpType() == 0) {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putLong("target_uid", 10L);
                message.setData(bundle);
                message.what = AppbaseMsgDef.GOTO_OFFICIAL_MESSAGE_PAGE;
                sendMessage(message);
                hideFloatToastView();

                reportHiido(PUSH_NOTIFY_CLICK, infoType);
            }
        } else if (viewID == R.id.content_layout) {
            // Taps on the content area jump without hiding the bar or reporting.
            if (infoType.getJumpType() == 10000) {
                getServiceManager().getService(IYYUriService.class).handleUriString(infoType.getJumpUri());
            } else if (infoType.getJumpType() == 4) {
                MsgJumpHelper.jumpToVoiceChatList();
            }
        }
    }

    /**
     * Sends the event chosen by push type. Types 1 and 2 send their own events with the info's
     * extra strings; types 3 and 4 send the channel bar show event whatever functionId was passed;
     * other types and a null info send nothing.
     */
    private void reportHiido(String functionId, NotifyPushToastInfo info) {
        if (info != null) {
            if (info.getPushType() == 1) {
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20025571")
                        .put("function_id", functionId)
                        .put("push_source", info.getExtraString1())
                        .put("business_order_no", info.getExtraString2()));
            } else if (info.getPushType() == 2) {
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20024017")
                        .put("function_id", functionId)
                        .put("message_type", info.getExtraString1())
                        .put("source", String.valueOf(info.getSource())));
            } else {
                if (info.getPushType() == 3
                        || info.getPushType() == 4) {
                    reportChannelPushEvent("channel_notification_bar_show", info);
                }
            }
        }
    }

    //频道 Push 上报
    private void reportChannelPushEvent(String functionId, NotifyPushToastInfo info) {
        // Reads from, fromUid and push_type from the info's ext with defaults "1", "" and "-1";
        // each value is cast to String, so ext must hold these keys as strings.
        String notificationBarType = (String) info.getExt("from", "1");
        String fromUid = (String) info.getExt("fromUid", "");
        String pushType = (String) info.getExt("push_type", "-1");

        HiidoStatis.reportEvent(HiidoEvent.obtain()
                .eventId("20028823")
                .put("function_id", functionId)
                .put("push_type", pushType)
                .put("notification_bar_type", notificationBarType)
                .put("other_uid", fromUid));
    }

    /**
     * Decides whether toastData replaces the current bar. With no bar it is shown at once. In
     * priority mode a current bar with priority at most the new one's is removed without advancing
     * the queue, and checkTaskQueue chooses between the newcomer and the queue; a stronger current
     * bar makes the newcomer wait. Without priority the current bar is always replaced. Example:
     * current p1, new p0 gives the new one queued; current p0, new p0 gives replacement.
     */
    private void showFloatToastView(FloatToastData toastData) {
        if (toastData == null) {
            return;
        }
        final FloatToastData target;
        if (mCurrentFloatData != null) {
            boolean usePriority = userToastPriority();
            if (usePriority) {
                if (mCurrentFloatData.priority <= toastData.priority) {
                    // turnNext is false because checkTaskQueue already draws from the queue here;
                    // true would also poll another entry 1000 ms later.
                    hideFloatToastView(false);
                    target = checkTaskQueue(toastData);
                    handleShowFloatToast(target);
                } else {
                    MLog.debug(TAG, "showFloatToastView offer notifyType %d, current priority: %d, new priority: %d", toastData.notifyType, mCurrentFloatData.priority, toastData.priority);
                    mTaskQueue.offer(toastData);
                }
            } else {
                // In non-priority mode this hide never schedules a next entry, so only toastData
                // follows.
                hideFloatToastView();
                handleShowFloatToast(toastData);
            }
        } else {
            target = toastData;
            handleShowFloatToast(target);
        }
    }

    /**
     * Removes the notice with this id wherever it is. If it is on screen it is hidden, which in
     * priority mode advances the queue; otherwise the first queued entry whose FloatNoticeInfo has
     * that id is dropped. An unknown id changes nothing.
     */
    private void handleCancelFloatNotice(String noticeId) {
        if (mCurrentFloatData != null) {
            View view = mCurrentFloatData.view;
            if (view instanceof FloatNoticeView) {
                FloatNoticeView noticeView = (FloatNoticeView) view;
                if (noticeView.isSameNotice(noticeId)) {
                    hideFloatToastView();
                    return;
                }
            }
        }
        FloatNoticeInfo info = null;
        FloatToastData data = null;
        int targetIndex = -1;
        // The scan stops at the first match, so a duplicate id further back in the queue stays.
        for (int i = 0; i < mTaskQueue.size(); i++) {
            data = mTaskQueue.get(i);
            if (data.info instanceof FloatNoticeInfo) {
                info = (FloatNoticeInfo) data.info;
                if (StringUtils.equal(info.getNoticeId(), noticeId)) {
                    targetIndex = i;
                    break;
                }
            }
        }
        if (targetIndex >= 0 && targetIndex < mTaskQueue.size()) {
            mTaskQueue.remove(targetIndex);
        }
    }

    // 返回是否禁止
    private boolean isNeedForbid() {
        // 当前频道在玩游戏时屏蔽浮层
        Object channelForbidToast = sendMessageSync(BaseMsgDef.CHANNEL_NEED_FORBID_TOAST);
        // Only a Boolean true reply forbids; a null or non-Boolean reply to the synchronous
        // channel message lets the bar through.
        if (channelForbidToast instanceof Boolean && (boolean) channelForbidToast) {
            MLog.error(TAG, "channel is playing game,block float bar");
            return true;
        }
        return false;
    }

    /**
     * Draws bars routed by notifyType. After the shared window checks, each type either refuses,
     * draws at once through the 8-argument overload, or starts a profile fetch whose callback
     * draws later. In the fetch case it still returns true and arms mHideNotifyTask, so the slot
     * stays held while the profile loads.
     */
    private boolean handleShowFloatToast(String uuid, int notifyType, long duration) {
        if (mCurrentFloatData == null || !StringUtils.equal(uuid, mCurrentFloatData.uuid)) {
            MLog.debug(TAG, "handleShowFloatToast ignore, currentFloatData is null or uuid not equal");
            return false;
        }
        // Without a current window the type checks below cannot run, so every type is refused.
        if (getCurrentWindow() == null) {
            MLog.error(TAG, "getCurrentWindow null");
            return false;
        }

        // Every type is refused on the window named RoomCreateWindow.
        if ("RoomCreateWindow".equals(getCurrentWindow().getName())) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "currentWindow name is roomCreate, not show toast");
            }
            return false;
        }

        // Same IHidePushToast veto as the push-info overload, applied to every notifyType.
        if (getCurrentWindow() instanceof IHidePushToast) {
            IHidePushToast toast = (IHidePushToast) getCurrentWindow();
            if (toast.isHidePushToast()) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "currentWindow need hide");
                }
                return false;
            }
        }

        int windowType = getCurrentWindow().getWindowType();

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "notifyType: %d, 当前Window的类型: %d", notifyType, windowType);
        }

        // When the channel forbids bars, an AI game invite is still counted with scence 4 before
        // the refusal.
        if (isNeedForbid()) {
            GameMessageModel gameMessageModel = mCurrentFloatData.gameMessageModel;
            if (notifyType == 0 &&
                    gameMessageModel != null && SystemUtils.isAI(gameMessageModel.getFromUserId())) {
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20024017")
                        .put("function_id", "receive_ai_invite")
                        .put("scence", "4"));
            }
            return false;
        }

        // 以下窗口类型不展示通知
        if ((windowType == 101)
                || (windowType == 105)
                || (windowType == 109)
                || (windowType == 115)
                || (windowType == 117)
                || (windowType == 119)
                || (windowType == 112)) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "show notify toast block because window not match!!!");
            }
            return false;
        }


        // For game invites these start as the sender and shadow uids and may be swapped below;
        // other types fill targetUid from their own data.
        long targetUid = 0;
        long shadowUid = 0;

        // On window type 103 no bar is drawn: a game invite is passed to
        // IGameCenterService.notifyGameInvite instead, and every type returns false so the slot is
        // freed.
        if (windowType == 103) {
            if (notifyType == 0) {
                if (mCurrentFloatData.gameMessageModel != null) {
                    getServiceManager().getService(IGameCenterService.class).notifyGameInvite(mCurrentFloatData.gameMessageModel);
                }
            }
            return false;
        }

        // Type 13 is drawn at once from extMap, except on window types 114 and 100, where it falls
        // through to the final else branch and is refused there because it has no
        // gameMessageModel.
        if (notifyType == 13 && windowType != 114 && windowType != 100) {
            // The casts rely on the types handleMessage stored: String for content, avatar and
            // title, Integer for sex and Long for uid.
            return handleShowFloatToast(uuid
                    , notifyType
                    , new SpannableStringBuilder((String) mCurrentFloatData.extMap.get("content"))
                    , (String) mCurrentFloatData.extMap.get("avatar")
                    , (int) mCurrentFloatData.extMap.get("sex")
                    , (String) mCurrentFloatData.extMap.get("title")
                    , (long) mCurrentFloatData.extMap.get("uid")
                    , duration);
        }

        // Type 16 reads each key with a type check and falls back to empty text or uid 0, because
        // the background fill in handleMessage may have stopped part way.
        if (notifyType == 16) {
            if (mCurrentFloatData.extMap == null) {
                return false;
            }
            String contentStr = "";
            if (mCurrentFloatData.extMap.get("content") instanceof String) {
                contentStr = (String) mCurrentFloatData.extMap.get("content");
            }

            String avatar = "";
            if (mCurrentFloatData.extMap.get("avatar") instanceof String) {
                avatar = (String) mCurrentFloatData.extMap.get("avatar");
            }

            String title = "";
            if (mCurrentFloatData.extMap.get("title") instanceof String) {
                title = (String) mCurrentFloatData.extMap.get("title");
            }
            long fromUid = 0;
            if (mCurrentFloatData.extMap.get("uid") instanceof Long) {
                fromUid = (long) mCurrentFloatData.extMap.get("uid");
            }
            return handleShowFloatToast(uuid
                    , notifyType
                    , new SpannableStringBuilder(contentStr)
                    , avatar
                    , 0
                    , title
                    , fromUid
                    , duration);
        }

        // Type 17 is counted as shown before drawing, even if the draw below is later cut short.
        if (notifyType == 17) {
            // 增加push数据上报，提供给产品做数据分析
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20025571")
                    .put("function_id", "push_show")
                    .put("push_source", "20210325"));
            // Type 17 is drawn with null content, empty name and avatar, sex 0 and uid 0, so no
            // friendship check runs.
            return handleShowFloatToast(uuid
                    , notifyType
                    , null
                    , ""
                    , 0
                    , ""
                    , 0
                    , duration);
        }

        // Types 14 and 15 show the current account's uid from AccountUtil with sex 0; being the
        // own uid, they skip the friendship check.
        if (notifyType == 14
                || notifyType == 15) {
            return handleShowFloatToast(uuid
                    , notifyType
                    , new SpannableStringBuilder((String) mCurrentFloatData.extMap.get("content"))
                    , (String) mCurrentFloatData.extMap.get("avatar")
                    , 0
                    , (String) mCurrentFloatData.extMap.get("title")
                    , AccountUtil.getUid()
                    , duration);
        }

        // content stays null for types that do not set it; type 10 without extMap also leaves
        // targetUid at 0.
        SpannableStringBuilder content = null;
        // Types 2 and 5 are refused on window type 102 and use the peer uid from handleMessage;
        // type 2 has an empty body, type 5 the quiz text.
        if (notifyType == 2) {
            if (windowType == 102) {
                return false;
            }
            targetUid = mCurrentFloatData.targetUid;
            content = new SpannableStringBuilder("");
        } else if (notifyType == 5) {
            if (windowType == 102) {
                return false;
            }
            targetUid = mCurrentFloatData.targetUid;
            String quizContent = "";
            if (mCurrentFloatData.extMap != null) {
                Object obj = mCurrentFloatData.extMap.get("quiz_content");
                if (obj instanceof String) {
                    quizContent = (String) obj;
                }
            }

            content = new SpannableStringBuilder(quizContent);
        } else if (notifyType == 6) {
            // Voice-room invites are refused on window types 102 and 114, and their body is always
            // the channel invite tip.
            if (windowType == 102 || windowType == 114) {
                return false;
            }
            targetUid = mCurrentFloatData.targetUid;
            content = new SpannableStringBuilder(ResourceUtils.getString(R.string.tips_channel_invite_toast));
        } else if (notifyType == 10) {
            // Type 10 takes its sender from the ChannelToastMsg's msg and its text from
            // charSequenceContent; a payload without msg is refused.
            if (mCurrentFloatData.extMap != null) {
                Object obj = mCurrentFloatData.extMap.get("channel_toast_msg");
                if (!(obj instanceof ChannelToastMsg)) {
                    return false;
                }

                ChannelToastMsg msg = (ChannelToastMsg) obj;

                if (msg.msg == null) {
                    return false;
                }
                targetUid = msg.msg.getFrom();
                content = new SpannableStringBuilder(msg.charSequenceContent);
            }

        } else if (notifyType == 9) {
            // Channel invites are refused on window types 102 and 114; extMap content normally
            // holds text already, with the invite tip as the last fallback.
            if (windowType == 102 || windowType == 114) {
                return false;
            }
            targetUid = mCurrentFloatData.targetUid;
            if (mCurrentFloatData.extMap != null) {
                Object obj = mCurrentFloatData.extMap.get("content");
                String inviteContent = ResourceUtils.getString(R.string.tips_channel_invite_toast);
                if (obj instanceof String) {
                    inviteContent = (String) obj;
                }
                content = new SpannableStringBuilder(inviteContent);
            }
        } else if (notifyType == 11) {
            // Type 11 only needs the deeplink id here; the game itself is resolved further down.
            if (StringUtils.isEmpty(mCurrentFloatData.deeplinkGameId)) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "mDeepLinkGameId null!!!");
                }
                return false;
            }
            content = new SpannableStringBuilder(ResourceUtils.getString(R.string.tips_game_download_finish));
        } else {
            // Every other type is treated as a game invite and needs gameMessageModel; window
            // types 102 and 107 refuse it first.
            if (windowType == 102) {
                return false;
            }
            if (windowType == 107) {
                return false;
            }

            if (mCurrentFloatData.gameMessageModel == null) {
                return false;
            }

            // On window type 106, invite types 0 and 1 are refused, as is the pk whose id
            // IGameInviteService reports as the pushed one.
            if (windowType == 106) {
                if (mCurrentFloatData.gameMessageModel.getInviteType() == 1
                        || mCurrentFloatData.gameMessageModel.getInviteType() == 0) {
                    return false;
                }
                if (!StringUtils.isEmpty(mCurrentFloatData.gameMessageModel.getPkId())) {
                    if (mCurrentFloatData.gameMessageModel.getPkId().equals(getServiceManager().getService(IGameInviteService.class).getPushPkId())) {
                        return false;
                    }
                }
            }

            // A non-zero shadow uid swaps roles: targetUid becomes the shadow and shadowUid keeps
            // the sender. Example: sender 100, shadow 200 gives targetUid 200 and shadowUid 100;
            // the fetch below then loads uid 200 and the callback relabels it as uid 100 with
            // shadow 200.
            long temp = 0l;
            targetUid = mCurrentFloatData.gameMessageModel.getFromUserId();
            shadowUid = mCurrentFloatData.gameMessageModel.getShadowUid();
            if (shadowUid != 0l) {
                temp = targetUid;
                targetUid = shadowUid;
                shadowUid = temp;
            }
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "浮层展示时候对方的影子uid:%d, 来源uid: %d", targetUid, shadowUid);
            }

            ImService imService = getServiceManager().getService(ImService.class);
            if (imService == null) {
                return false;
            }

            // Refused when the window type is 100 and ImService's current chat uid equals the
            // non-zero targetUid.
            if (windowType != 106 && targetUid == imService.getCurrChatUid() && targetUid != 0l && windowType == 100) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "current window im");
                }
                return false;
            }

            IGameInfoService iGameInfoService = getServiceManager().getService(IGameInfoService.class);
            if (iGameInfoService == null) {
                return false;
            }

            // A missing game refuses the invite; an empty gid is only logged and still reaches the
            // lookup.
            String gid = mCurrentFloatData.gameMessageModel.getGameId();
            GameInfo gameInfo = iGameInfoService.getGameInfoByGid(gid);
            if ((TextUtils.isEmpty(gid)) && MLog.isLogLevelBlowInfo()) {
                MLog.info("PushNotify", "gameId为空");
            }

            if (gameInfo == null) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info("PushNotify", "获取到的gameInfo为空");
                }
                return false;
            }
            // The body is two spans, the invite text and the game name, each in its own colour.
            content = SpannableStringUtil.getSpannableString(
                    new SpannableStringUtil.SpannableStringBlock(ResourceUtils.getString(R.string.im_push_game_accept_content), 0xff0b0505),
                    new SpannableStringUtil.SpannableStringBlock(gameInfo.getGname(), 0xffff4a6d));
        }

        IUserInfoService iUserInfoService = getServiceManager().getService(IUserInfoService.class);
        if (iUserInfoService == null) {
            return false;
        }

        // Effectively final copy of content for the callbacks below.
        SpannableStringBuilder finalContent = content;
        // Game invites are refused on window type 114. With both avatar and name in the message
        // they are drawn at once; otherwise the profile of targetUid is fetched first.
        if (notifyType == 0) {
            if (windowType == 114) {
                return false;
            }

            if (TextUtils.isEmpty(mCurrentFloatData.gameMessageModel.getFromUserAvatar())
                    || TextUtils.isEmpty(mCurrentFloatData.gameMessageModel.getFromUserName())) {
                // shadowAi holds the original sender once a shadow swap happened; the callback
                // puts it back as uid, so the bar and its reports use the sender while showing the
                // shadow's profile.
                long shadowAi = shadowUid;
                iUserInfoService.getUserInfo(targetUid, new OnProfileListCallback() {
                    @Override
                    public void onUISuccess(List<UserInfoBean> infos) {
                        // An empty profile list draws nothing, and the timer armed at the end of
                        // this method later frees the slot.
                        if (infos == null || infos.size() <= 0) {
                            return;
                        }
                        UserInfoBean userInfoBean = infos.get(0);
                        if (shadowAi != 0l) {
                            userInfoBean.setShadowUid(userInfoBean.getUid());
                            userInfoBean.setUid(shadowAi);
                        }
                        // This call rechecks the uuid, so a profile arriving after another bar
                        // took the slot is dropped.
                        handleShowFloatToast(uuid
                                , notifyType
                                , finalContent
                                , userInfoBean.getAvatar()
                                , userInfoBean.getSex()
                                , userInfoBean.getNick()
                                , userInfoBean.getUid()
                                , duration);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponseError(int i, String s, String response) {

                    }
                });
            } else {
                return handleShowFloatToast(uuid
                        , notifyType
                        , content
                        , mCurrentFloatData.gameMessageModel.getFromUserAvatar()
                        , mCurrentFloatData.gameMessageModel.getFromUserSex()
                        , mCurrentFloatData.gameMessageModel.getFromUserName()
                        , mCurrentFloatData.gameMessageModel.getFromUserId()
                        , duration);
            }
            // Reached only on the profile-fetch path, because the other branch returns; counts an
            // AI invite seen on the home page with scence 1.
            if (WindowNameDef.isHomePage(getCurrentWindow().getName()) && SystemUtils.isAI(mCurrentFloatData.gameMessageModel.getFromUserId())) {
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20024017")
                        .put("function_id", "receive_ai_invite")
                        .put("scence", "1"));
            }
        } else if (notifyType != 6 && notifyType != 9) {
            // Type 11 draws the game's icon and name when IGameInfoService knows the gid;
            // otherwise nothing is drawn, the method still returns true, and the timer later frees
            // the slot.
            if (notifyType == 11) {
                GameInfo gameInfo = getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(mCurrentFloatData.deeplinkGameId);
                if (gameInfo != null) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "TYPE_DEEPLINK_GAME_MSG gameInfo showMessageToastView");
                    }
                    return NotifyPushToastController.this.handleShowFloatToast(uuid, notifyType, content, gameInfo.getIconUrl(), 0, gameInfo.getGname(), 0, duration);
                } else {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "TYPE_DEEPLINK_GAME_MSG gameInfo null");
                    }
                }

            } else {
                // Types other than 0, 6, 9 and 11 draw once targetUid's profile arrives; a failed
                // or empty fetch draws nothing.
                iUserInfoService.getUserInfo(targetUid, new OnProfileListCallback() {
                    @Override
                    public void onUISuccess(List<UserInfoBean> infos) {
                        if (infos != null && infos.size() > 0) {
                            UserInfoBean userInfoBean = infos.get(0);
                            handleShowFloatToast(uuid, notifyType, finalContent, userInfoBean.getAvatar(), userInfoBean.getSex(), userInfoBean.getNick(), userInfoBean.getUid(), duration);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponseError(int i, String s, String response) {

                    }
                });
            }
        } else {
            // 首页发现页时不弹邀请
            if (WindowNameDef.isHomePage(getCurrentWindow().getName())) {
                // A null page state does not block; only the DISCOVERY page refuses invites on the
                // home window.
                IMainPageState state = getServiceManager().getService(IHomeService.class).currentPageState().getValue();
                if (state != null && state.getType() == PageType.DISCOVERY) {
                    return false;
                }
            }
            // Room invites use the 12-argument overload. The callback rereads the room fields from
            // the slot's extMap and stops if the slot was emptied meanwhile; its uuid check then
            // rejects a slot taken by another bar.
            iUserInfoService.getUserInfo(targetUid, new OnProfileListCallback() {
                @Override
                public void onUISuccess(List<UserInfoBean> infos) {
                    if (infos != null && infos.size() > 0) {
                        if (mCurrentFloatData == null || mCurrentFloatData.extMap == null) {
                            return;
                        }
                        UserInfoBean userInfoBean = infos.get(0);
                        handleShowFloatToast(uuid,
                                notifyType,
                                finalContent,
                                userInfoBean.getAvatar(),
                                userInfoBean.getSex(),
                                userInfoBean.getNick(),
                                userInfoBean.getUid(),
                                (String) mCurrentFloatData.extMap.get("roomId"),
                                (String) mCurrentFloatData.extMap.get("roomToken"),
                                (String) mCurrentFloatData.extMap.get("inviteUrl"),
                                (String) mCurrentFloatData.extMap.get("roomSource"),
                                duration);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponseError(int i, String s, String response) {

                }
            });
        }

        // Armed before any asynchronous draw finishes; a draw that does finish re-arms it with the
        // same duration.
        YYTaskExecutor.removeRunnableFromMainThread(mHideNotifyTask);
        YYTaskExecutor.postToMainThread(mHideNotifyTask, duration);
        return true;
    }

    /**
     * Builds and adds the MessageToastView for the routed types, records the shown uid and sex for
     * reports, then checks friendship, plays the sound and restarts the auto-hide timer. Type 2
     * pairs the current account's avatar and sex with the peer's, and types 6, 9, 10, 14, 15 and
     * 16 also hand extMap to the view.
     */
    private boolean handleShowFloatToast(String uuid, int notifyType, SpannableStringBuilder content, String path, int sex, String nick, long uid, long duration) {
        if (mCurrentFloatData == null || !StringUtils.equal(uuid, mCurrentFloatData.uuid)) {
            MLog.debug(TAG, "handleShowFloatToast ignore, currentFloatData is null or uuid not equal");
            return false;
        }
        // user and sex are read back by reportHiido(int) and the click handlers, so they are set
        // before anything else can refuse.
        mCurrentFloatData.user = uid;
        mCurrentFloatData.sex = sex;
        // A BBS jump target stored under jump_bbs_detail is handed to the view whatever the type.
        JumpBBSDetailsData jumpBBSDetailsData = null;
        if (mCurrentFloatData.extMap != null) {
            Object obj = mCurrentFloatData.extMap.get("jump_bbs_detail");
            if (obj instanceof JumpBBSDetailsData) {
                jumpBBSDetailsData = (JumpBBSDetailsData) obj;
            }
        }

        MessageToastView messageToastView = new MessageToastView(mContext, this, mCurrentFloatData.gameMessageModel);
        mCurrentFloatData.view = messageToastView;
        if (jumpBBSDetailsData != null) {
            messageToastView.setJumpBBSDetailsData(jumpBBSDetailsData);
        }
        messageToastView.setOnNotifyPushClickListener(this);
        if (notifyType == 2) {
            // Type 2 reads the current account from UserInfoModule for the self side of the match
            // bar.
            UserInfoKS myUserInfo = KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(AccountUtil.getUid(), null);
            messageToastView.setWemeetMatchesType(notifyType, nick, myUserInfo.getAvatar(), path, myUserInfo.getSex(), sex);
        } else if (notifyType == 6
                || notifyType == 9) {
            messageToastView.setExtParam(mCurrentFloatData.extMap);
            messageToastView.setType(notifyType, content, nick, path, sex);
        } else if (notifyType == 10) {
            // Type 10 is refused without extMap, a ChannelToastMsg or its params.
            if (mCurrentFloatData.extMap == null) {
                return false;
            }
            Object obj = mCurrentFloatData.extMap.get("channel_toast_msg");
            if (!(obj instanceof ChannelToastMsg)) {
                return false;
            }
            ChannelToastMsg msg = (ChannelToastMsg) obj;
            if (msg.params == null) {
                return false;
            }

            // The channel message's room id and password are copied into extMap under roomId and
            // roomToken so the view's extra parameters carry them.
            mCurrentFloatData.extMap.put("roomId", msg.params.roomId);
            mCurrentFloatData.extMap.put("roomToken", msg.params.password);

            messageToastView.setExtParam(mCurrentFloatData.extMap);
            messageToastView.setType(notifyType, content, nick, path, sex);
        } else if (notifyType == 13) {
            messageToastView.setType(notifyType, content, nick, path, sex);
        } else if (notifyType == 14 || notifyType == 15) {
            messageToastView.setType(notifyType, content, nick, path, sex);
            messageToastView.setExtParam(mCurrentFloatData.extMap);
        } else if (notifyType == 16) {
            messageToastView.setType(notifyType, content, nick, path, sex);
            messageToastView.setExtParam(mCurrentFloatData.extMap);
        } else {
            messageToastView.setType(notifyType, content, nick, path, sex);
        }

        // The view is offset for full-screen windows after it is added to the layer.
        mWindowMgr.addExtLayerContent(messageToastView);
        DeviceManager.fullScreenOffsetView(getEnvironment().getContext(), messageToastView);
        // Friendship is checked only for a non-zero uid other than the own; the show report then
        // waits for the answer. For 0 or the own uid the report is sent at once with the isFriend
        // value already stored.
        if (uid != 0 && uid != AccountUtil.getUid()) {
            checkFriendShip(uid, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer integer) {//0 陌生人   1 好友
                    reportHiido(notifyType);
                    return null;
                }
            });
        } else {
            reportHiido(notifyType);
        }

        // 播放通知音效
        playNotifyVoice();

        // 启动自动消失
        YYTaskExecutor.removeRunnableFromMainThread(mHideNotifyTask);
        YYTaskExecutor.postToMainThread(mHideNotifyTask, duration);
        return true;
    }

    /**
     * Variant for room invites (types 6 and 9) that passes the room id, token, invite url, room
     * source and sender uid to the view in a fresh map; for any other type the view is added
     * without setType. The report, sound and timer follow as in the 8-argument overload.
     */
    private boolean handleShowFloatToast(String uuid, int notifyType, SpannableStringBuilder content, String path, int sex, String nick, long uid,
                                         String roomId, String voiceRoomPwdToken, String familyDetailUrl, String roomSource, long duration) {
        if (mCurrentFloatData == null || !StringUtils.equal(uuid, mCurrentFloatData.uuid)) {
            MLog.debug(TAG, "handleShowFloatToast ignore, currentFloatData is null or uuid not equal");
            return false;
        }
        mCurrentFloatData.user = uid;
        mCurrentFloatData.sex = sex;

        MessageToastView messageToastView = new MessageToastView(mContext, this, mCurrentFloatData.gameMessageModel);
        mCurrentFloatData.view = messageToastView;
        messageToastView.setOnNotifyPushClickListener(this);
        if (notifyType == 6 || notifyType == 9) {
            Map<String, Object> extMap = new HashMap<>();
            extMap.put("roomId", roomId);
            extMap.put("roomToken", voiceRoomPwdToken);
            extMap.put("inviteUrl", familyDetailUrl);
            extMap.put("fromUid", uid);
            extMap.put("roomSource", roomSource);
            messageToastView.setExtParam(extMap);
            messageToastView.setType(notifyType, content, nick, path, sex);
        }

        mWindowMgr.addExtLayerContent(messageToastView);
        DeviceManager.fullScreenOffsetView(getEnvironment().getContext(), messageToastView);
        if (uid != 0 && uid != AccountUtil.getUid()) {
            checkFriendShip(uid, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer integer) {
                    reportHiido(notifyType);
                    return null;
                }
            });
        } else {
            reportHiido(notifyType);
        }

        // 播放通知音效
        playNotifyVoice();

        // 启动自动消失
        YYTaskExecutor.removeRunnableFromMainThread(mHideNotifyTask);
        YYTaskExecutor.postToMainThread(mHideNotifyTask, duration);
        return true;
    }

    /**
     * Asks for the relationship with one uid by posting IM_CHECK_RELATIONSHIP with a request
     * object on NotificationCenter. Only the first relation of a successful reply is used, applied
     * on the main thread. An empty reply or an error runs neither setRelation nor the callback, so
     * no show report follows.
     */
    private void checkFriendShip(long uid, Function1<Integer, Unit> callback) {
        List<Long> uidList = new ArrayList<>(1);
        uidList.add(uid);

        FriendListViewModel.RelationshipReq req = new FriendListViewModel.RelationshipReq(new IRelationship() {
            @Override
            public void onSucc(List<Long> uids, List<Integer> relations) {
                if (relations == null || relations.size() == 0) {
                    return;
                }

                // The answer may arrive on another thread; setRelation touches the view and the
                // slot, so it is moved to the main thread when needed.
                if (YYTaskExecutor.isMainThread()) {
                    setRelation(relations.get(0), callback);
                } else {
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            setRelation(relations.get(0), callback);
                        }
                    });
                }
            }

            @Override
            public void onError(List<Long> uids, int errCode) {
                //有问题的话默认不是好友
            }
        }, uidList);

        NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_CHECK_RELATIONSHIP, req));
    }

    /**
     * Relation 1 marks the current bar as a friend's and shows the tag; any other value clears it.
     * It acts on whatever MessageToastView is current when the answer arrives and does nothing,
     * callback included, if there is none.
     */
    private void setRelation(int relation, Function1<Integer, Unit> callback) {
        if (mCurrentFloatData == null || mCurrentFloatData.view == null) {
            return;
        }
        View view = mCurrentFloatData.view;
        if (!(view instanceof MessageToastView)) {
            return;
        }

        MessageToastView toastView = (MessageToastView) view;

        if (1 == relation) {
            mCurrentFloatData.isFriend = 1;
            toastView.showFriendTag();
            callback.invoke(1);
        } else {
            mCurrentFloatData.isFriend = 0;
            toastView.hideFriendTag();
            callback.invoke(0);
        }
    }

    /**
     * In priority mode a hide also schedules the next queued entry; otherwise it only clears the
     * slot.
     */
    private void hideFloatToastView() {
        if (userToastPriority()) {
            hideFloatToastView(true);
        } else {
            hideFloatToastView(false);
        }
    }

    /**
     * Removes the current view, posts the sit-down close message when the channel-tab test is in
     * group A and a push type 3 bar was recorded, then empties the slot. With turnNext the next
     * queue head is shown 1000 ms later; an empty queue yields null and nothing is shown.
     */
    private void hideFloatToastView(boolean turnNext) {
        MLog.debug(TAG, "hideFloatToastView turnNext:" + turnNext);
        if (mCurrentFloatData != null) {
            if (mCurrentFloatData.view != null) {
                mWindowMgr.removeExtLayerContent(mCurrentFloatData.view);
                mCurrentFloatData.view = null;
            }

            // sitDownInfo is cleared only inside this test branch; the slot itself is dropped
            // right after in either case.
            if (NAB.A.equals(NewABDefine.CHANNEL_TAB_NOTIFY.getTest())) {
                //频道按需场景浮层关闭了
                if (mCurrentFloatData.sitDownInfo != null && mCurrentFloatData.sitDownInfo.getPushType() == 3) {
                    Message message = Message.obtain();
                    message.what = ImBaseMsgDef.MSG_CHANNEL_SIT_DOWN_FLOAT_LAYER_HIDE;
                    message.obj = mCurrentFloatData.sitDownInfo.getImgUrl();
                    sendMessage(message);
                }
                mCurrentFloatData.sitDownInfo = null;
            }

            mCurrentFloatData = null;
        }

        if (turnNext) {
            YYTaskExecutor.postToMainThread(() -> showFloatToastView(mTaskQueue.poll()), 1000L);
        }
    }

    /**
     * The view's own hide request goes through the same path as any other hide, so the queue may
     * advance.
     */
    @Override
    public void onHide() {
        hideFloatToastView();
    }

    /**
     * 上报
     */
    private void reportHiido(int notifyType) {
        // Show report per type, using the user, sex and isFriend stored when the bar was drawn;
        // types without a case send nothing. Type 0 sends the invite event plus a user_type event,
        // 2 for a stranger and 1 for a friend.
        if (mCurrentFloatData == null) {
            return;
        }
        String gid = mCurrentFloatData.gameMessageModel == null ? "" : mCurrentFloatData.gameMessageModel.getGameId();
        if (notifyType == 0) {
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20042069")
                    .put("function_id", "home_game_invite_show")
                    .put("gid", gid)
                    .put("is_ai", SystemUtils.isAI(mCurrentFloatData.user) ? "1" : "2"));
            if (mCurrentFloatData.isFriend == 0) {
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20024017")
                        .put("function_id", "show")
                        .put("location", "1")
                        .put("message_type", "im_pk_game")
                        .put("user_type", "2")
                        .put("push_uid", String.valueOf(mCurrentFloatData.user))
                        .put("source", String.valueOf(mCurrentFloatData.gameMessageModel != null ? mCurrentFloatData.gameMessageModel.getSource() : -1)));
            } else if (mCurrentFloatData.isFriend == 1) {
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20024017")
                        .put("function_id", "show")
                        .put("location", "1")
                        .put("message_type", "im_pk_game")
                        .put("user_type", "1")
                        .put("push_uid", String.valueOf(mCurrentFloatData.user))
                        .put("source", String.valueOf(mCurrentFloatData.gameMessageModel != null ? mCurrentFloatData.gameMessageModel.getSource() : -1)));
            }
        } else if (notifyType == 1) {
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20024017")
                    .put("function_id", "show")
                    .put("location", "1")
                    .put("message_type", "friend")
                    .put("location", "1")
                    .put("push_uid", String.valueOf(mCurrentFloatData.user))
                    .put("source", String.valueOf(mCurrentFloatData.gameMessageModel != null ? mCurrentFloatData.gameMessageModel.getSource() : -1)));
        } else if (notifyType == 2) {
            // Type 2 reads the current account's sex from UserInfoModule for the report.
            UserInfoKS myUserInfo = KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(AccountUtil.getUid(), null);
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20027465")
                    .put("page", "fipped")
                    .put("event", "show")
                    .put("event_id", "1011")
                    .put("act_uid", String.valueOf(mCurrentFloatData.user))
                    .put("uid_sex", String.valueOf(myUserInfo.getSex()))
                    .put("act_uid_sex", String.valueOf(mCurrentFloatData.sex))
                    .put("filter_sex", HiidoHelper.getFilterSexStr())
                    .put("source", String.valueOf(mCurrentFloatData.gameMessageModel != null ? mCurrentFloatData.gameMessageModel.getSource() : -1)));
        } else if (notifyType == 6) {
            // Voice-room and channel invites report the source stored in extMap, or an empty
            // string without extMap.
            Map<String, Object> extMap = mCurrentFloatData.extMap;
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20024017")
                    .put("function_id", "show")
                    .put("message_type", "chatroom_message")
                    .put("location", "1")
                    .put("push_uid", String.valueOf(mCurrentFloatData.user))
                    .put("source", extMap == null ? "" : String.valueOf(extMap.get("source"))));
        } else if (notifyType == 9) {
            Map<String, Object> extMap = mCurrentFloatData.extMap;
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20024017")
                    .put("function_id", "show")
                    .put("message_type", "channel_message")
                    .put("location", "1")
                    .put("push_uid", String.valueOf(mCurrentFloatData.user))
                    .put("source", extMap == null ? "" : String.valueOf(extMap.get("source"))));
        } else if (notifyType == 10) {
            Map<String, Object> extMap = mCurrentFloatData.extMap;
            int channelToastFrom = 0;
            if (extMap != null) {
                Object obj = extMap.get("channel_toast_from");
                if (obj instanceof Integer) {
                    channelToastFrom = (int) obj;
                }
            }
            // Type 10 reports only when channel_toast_from was 1.
            if (channelToastFrom == 1) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823")
                        .put("function_id", "channelpg_invite_guide_show"));
            }
        } else if (notifyType == 11) {
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20024017")
                    .put("function_id", "show")
                    .put("message_type", "load_success")
                    .put("location", "1")
                    .put("gid", mCurrentFloatData.deeplinkGameId)
                    .put("push_uid", String.valueOf(mCurrentFloatData.user))
                    .put("source", String.valueOf(mCurrentFloatData.gameMessageModel != null ? mCurrentFloatData.gameMessageModel.getSource() : -1)));
        }
    }

    /**
     * Accept path for a game invite bar: reports the click, hides the bar, then checks that the
     * invite still exists and that the game and own profile are known before accepting or
     * downloading first. Time limit type 1 goes through acceptInvite, type 2 through the
     * independent-game accept; other values stop after the hide.
     */
    @Override
    public void startGame(GameMessageModel gameMessageModel) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "startGame");
        }
        if (mCurrentFloatData != null) {
            // The click report needs a drawn bar, user being non-zero; user_type follows isFriend.
            if (mCurrentFloatData.user != 0 && mCurrentFloatData.isFriend == 0) {
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20024017")
                        .put("function_id", "click_ok")
                        .put("message_type", "im_pk_game")
                        .put("location", "1")
                        .put("user_type", "2")
                        .put("push_uid", String.valueOf(mCurrentFloatData.user))
                        .put("source", String.valueOf(mCurrentFloatData.gameMessageModel != null ? mCurrentFloatData.gameMessageModel.getSource() : -1)));
            } else if (mCurrentFloatData.user != 0 && mCurrentFloatData.isFriend == 1) {
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20024017")
                        .put("function_id", "click_ok")
                        .put("message_type", "im_pk_game")
                        .put("location", "1")
                        .put("user_type", "1")
                        .put("push_uid", String.valueOf(mCurrentFloatData.user))
                        .put("source", String.valueOf(mCurrentFloatData.gameMessageModel != null ? mCurrentFloatData.gameMessageModel.getSource() : -1)));
            }
            String gid = mCurrentFloatData.gameMessageModel == null ? "" : mCurrentFloatData.gameMessageModel.getGameId();
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20042069")
                    .put("function_id", "home_game_invite_click")
                    .put("gid", gid)
                    .put("is_ai", SystemUtils.isAI(mCurrentFloatData.user) ? "1" : "2"));
        }

        // The bar is hidden before any check, so a refused accept still removes it.
        hideFloatToastView();

        if (gameMessageModel == null) {
            return;
        }

        // For time limit type 1, an invite IGameInviteService no longer holds shows the canceled
        // tip and stops.
        if (gameMessageModel.getGameTimeLimitType() == 1
                && !getServiceManager().getService(IGameInviteService.class).isGameInviteExist(gameMessageModel.getPkId())) {
            ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.im_invitation_canceled_tips), 1);
            return;
        }

        IGameInfoService iGameInfoService = getServiceManager().getService(IGameInfoService.class);
        if (iGameInfoService == null) {
            return;
        }

        GameInfo gameInfo = iGameInfoService.getGameInfoByGid(gameMessageModel.getGameId());
        if (gameInfo == null) {
            showInvalidToast();
            return;
        }

        IUserInfoService iUserInfoService = getServiceManager().getService(IUserInfoService.class);
        if (iUserInfoService == null) {
            return;
        }

        // Own profile must be returned right away; a null bean shows the invalid-game toast.
        UserInfoBean userInfoBean = iUserInfoService.getUserInfo(AccountUtil.getUid(), null);
        if (userInfoBean == null) {
            showInvalidToast();
            return;
        }

        IGameService iGameService = getServiceManager().getService(IGameService.class);
        IGameInviteService gameInviteService = getServiceManager().getService(IGameInviteService.class);
        if (iGameService == null) {
            return;
        }
        if (gameInviteService == null) {
            return;
        }

        boolean isGameValid = iGameService.isGameValid(gameInfo);

        // An installed game, or window type 106, accepts at once; otherwise the game is downloaded
        // first.
        if (gameMessageModel.getGameTimeLimitType() == 1) {
            // 窗口类型为106时直接回复邀请，不提示下载
            int type = getCurrentWindow().getWindowType();
            boolean skipDownload = type == 106;
            if (isGameValid || skipDownload) {
                acceptInvite(gameMessageModel, userInfoBean, gameInviteService, gameInfo);
            } else {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "startGame download gameId=%s", gameInfo.getGid());
                }
                // With a shadow uid the download goes through INewUserService, and the invite is
                // accepted once that same gid reports success. Otherwise the regular download
                // starts and IM_ENTER_FROM_PUSH is posted with the invite; nothing in this method
                // accepts it afterwards.
                if (gameMessageModel.getShadowUid() != 0L) {
                    INewUserService service = getServiceManager().getService(INewUserService.class);
                    if (service != null) {
                        service.downloadGame(gameInfo.gid, new INewUserService.IGameDownloadCallback() {
                            @Override
                            public void onResult(@NotNull String gid, boolean isSuccess) {
                                if (!isSuccess || !StringUtils.equal(gid, gameInfo.gid)) {
                                    return;
                                }
                                acceptInvite(gameMessageModel, userInfoBean, gameInviteService, gameInfo);
                            }
                        });
                    }
                } else {
                    NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_ENTER_FROM_PUSH, gameMessageModel));
                    gameInfo.downloadInfo.setFrom(GameDownloadInfo.DownloadFrom.im);
                    iGameService.downloadGame(gameInfo);
                }

            }
        } else if (gameMessageModel.getGameTimeLimitType() == 2) {
            // Independent games: a valid game is accepted by room id and joined on success with a
            // FROM_NOTIFY context, and the invite is removed; a failure code shows
            // TeamInviteResCodeHelper's toast. An invalid game shows the download tip and starts
            // the download.
            if (isGameValid) {
                getServiceManager().getService(IGameInviteService.class)
                        .getMsgInviteService()
                        .indepGameAccept(gameMessageModel.getRoomId(), new IIndepGameAcceptCallback() {
                            @Override
                            public void onIndepGameAcceptSuccess(String roomId) {
                                IndieGamePlayContext playContext = new IndieGamePlayContext.Builder(GameContextDef.JoinFrom.FROM_NOTIFY)
                                        .roomId(gameMessageModel.getRoomId())
                                        .payload(gameMessageModel.getInfoPayload())
                                        .build();
                                //点击进入游戏就上报进游戏，没有后续状态流程
                                HiidoStatis.reportEvent(HiidoEvent.obtain()
                                        .eventId("20028013")
                                        .put("function_id", "4")
                                        .put("gid", gameMessageModel.getGameId()));
                                getServiceManager().getService(IGameCenterService.class)
                                        .joinGame(gameInfo, playContext);
                                getServiceManager().getService(IGameInviteService.class)
                                        .removeGameInvite(gameMessageModel.getPkId());
                            }

                            @Override
                            public void onIndepGameAcceptFail(long code, String roomId) {
                                TeamInviteResCodeHelper.showToast(code);
                            }
                        });
            } else {
                ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.tips_game_start_download), 1);
                NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_ENTER_FROM_PUSH, gameMessageModel));
                gameInfo.downloadInfo.setFrom(GameDownloadInfo.DownloadFrom.im);
                iGameService.downloadGame(gameInfo);
            }
        }
    }

    /**
     * Shows the game_invalid toast on a later main-thread turn.
     */
    private void showInvalidToast() {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.game_invalid), 200);
            }
        });
    }

    /**
     * Builds the accept request from the invite and the own profile and shows the invalid toast
     * when checkBean fails. Team invites go through the team invite service and others through the
     * pk service, each with a listener that starts the game on a good reply; a missing sub-service
     * sends nothing. The invite is removed right after sending, before any reply.
     */
    private void acceptInvite(GameMessageModel gameMessageModel, UserInfoBean userInfoBean, IGameInviteService gameInviteService, GameInfo gameInfo) {
        IMPKAcceptReqBean reqBean = IMPKAcceptReqBean.newBuilder().pk_id(gameMessageModel.getPkId())
                .accept(true)
                .isGoldGame(gameMessageModel.isGoldGame())
                .my_sex(userInfoBean.getSex())
                .my_nick(userInfoBean.getNick())
                .my_pic_url(userInfoBean.getAvatar())
                .gameVersion(gameInfo.getModulerVer())
                .build();
        if (!IMPKAcceptReqBean.checkBean(reqBean)) {
            showInvalidToast();
            return;
        }
        if (gameMessageModel.isFromTeamInvite()) {// 组队游戏邀请
            if (gameInviteService.getGameTeamInviteService() != null) {
                gameInviteService.getGameTeamInviteService().teamImInviteAccept(gameInfo.getGid(),
                        gameMessageModel.getGameTemplate(),
                        gameMessageModel.getTeamId(),
                        true,
                        gameMessageModel.getFromUserId(),
                        new TeamGameListener(gameMessageModel));
            }
        } else {
            if (gameInviteService.getPkGameInviteService() != null) {
                gameInviteService.getPkGameInviteService().pkGameImPkAcceptReq(reqBean, new PkGameListener(gameMessageModel));
            }
        }
        getServiceManager().getService(IGameInviteService.class).removeGameInvite(gameMessageModel.getPkId());
    }

    /**
     * Opens the IM page for the slot's targetUid and ends by hiding the bar; without a current bar
     * it does nothing. Type 2 also tells the page to return to the match screen, posts
     * WEMEET_MATCH_NOTIFICATION_CLICKED and sends a click report.
     */
    @Override
    public void jumpToChat(int type) {
        if (mCurrentFloatData == null) {
            return;
        }
        if (type == 2) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isReturnToWemeet", true);
            bundle.putBoolean("isFromWemeetMatch", true);
            bundle.putLong("target_uid", mCurrentFloatData.targetUid);
            bundle.putInt("im_page_source", 8);
            message.setData(bundle);
            message.what = BaseMsgDef.IM_ROOM_SHOW;
            // The IM page is opened synchronously, so it is requested before the bar is hidden at
            // the end.
            sendMessageSync(message);

            Message msg = Message.obtain();
            msg.what = SocialBaseMsgDef.WEMEET_MATCH_NOTIFICATION_CLICKED;
            msg.obj = mCurrentFloatData.targetUid;
            sendMessage(msg);

            UserInfoKS myUserInfo = KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(AccountUtil.getUid(), null);
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20027465")
                    .put("page", "fipped")
                    .put("event", "click")
                    .put("event_id", "1011")
                    .put("act_uid", String.valueOf(mCurrentFloatData.targetUid))
                    .put("uid_sex", String.valueOf(myUserInfo.getSex()))
                    .put("act_uid_sex", String.valueOf(mCurrentFloatData.sex))
                    .put("filter_sex", HiidoHelper.getFilterSexStr()));
        } else {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putLong("target_uid", mCurrentFloatData.targetUid);
            bundle.putInt("im_page_source", 8);
            message.setData(bundle);
            message.what = BaseMsgDef.IM_ROOM_SHOW;
            sendMessageSync(message);
        }
        hideFloatToastView();
    }

    /**
     * Room invite accept. For one roomSource value IAmongUsService first says whether the team-up
     * room can be entered, and otherwise its page opens; every other source enters directly. The
     * reports and the hide run at once, before that asynchronous answer.
     */
    @Override
    public void jumpToRoom(String roomId, String pwdToken, long fromUid, String roomSource) {
        if (mCurrentFloatData == null) {
            return;
        }
        if ("hago.amongus".equals(roomSource)) {
            getServiceManager().getService(IAmongUsService.class)
                    .getSimpleTeamUpRoomStatus(roomId, new ITeamUpRoomSimpleCallback() {
                        @Override
                        public void onResult(boolean enterRoom) {
                            if (enterRoom) {
                                NotifyPushToastController.this.enterRoom(roomId, pwdToken, fromUid);
                            } else {
                                AmongUsUtil.toAmongUsPage(null);
                            }
                        }
                    });
        } else {
            enterRoom(roomId, pwdToken, fromUid);
        }
        HiidoStatis.reportEvent(HiidoEvent.obtain()
                .eventId("20024017")
                .put("function_id", "click_ok")
                .put("message_type", "chatroom_message")
                .put("location", "1")
                .put("push_uid", String.valueOf(mCurrentFloatData.user))
                .put("source", String.valueOf(mCurrentFloatData.gameMessageModel != null ? mCurrentFloatData.gameMessageModel.getSource() : -1)));

        HiidoEvent event = HiidoEvent.obtain().eventId("20023799")
                .put("function_id", "chat_invite_click")
                .put("act_uid", String.valueOf(mCurrentFloatData.targetUid))
                .put("room_id", roomId);
        HiidoStatis.reportEvent(event);
        hideFloatToastView();
    }

    /**
     * Enters with entry 6, marked as invited, and passes the inviter uid to showTipsUis.
     */
    private void enterRoom(String roomId, String pwdToken, long fromUid) {
        EnterParam param = EnterParam.of(roomId)
                .pwdToken(pwdToken)
                .entry(6)
                .showTipsUis(fromUid)
                .isInvited(true)
                .build();
        ServiceManagerProxy.getServiceManager().getService(IRoomService.class).enterRoom(param);
    }

    /**
     * Entry defaults to 6 and is replaced by an Integer under channel_enter_from, for example 155
     * from the most-active-room bar; a non-empty token string is passed as an extra.
     * onJumpToChannelClick runs before the hide because it reads the slot's extMap, which the hide
     * drops.
     */
    @Override
    public void jumpToChannel(String roomId, String pwdToken, int type) {
        EnterParam.Builder paramBuilder = EnterParam.of(roomId)
                .pwdToken(pwdToken);
        int entryFrom = 6;
        if (mCurrentFloatData != null && mCurrentFloatData.extMap != null) {
            Object token = mCurrentFloatData.extMap.get("token");
            if (token instanceof String && !TextUtils.isEmpty((String) token)) {
                paramBuilder.putExtra("token", token);
            }
            Object entry = mCurrentFloatData.extMap.get(CHANNEL_ENTER_FROM);
            if (entry instanceof Integer) {
                entryFrom = (int) entry;
            }
        }

        paramBuilder.entry(entryFrom);

        EnterParam param = paramBuilder.build();
        ServiceManagerProxy.getServiceManager().getService(IRoomService.class).enterRoom(param);
        onJumpToChannelClick(roomId, type);
        hideFloatToastView();
    }

    /**
     * Acts only for a deeplink bar: starts the join flow with FROM_DEEP_LINK if the game is known,
     * reports, clears the id and hides. Without a deeplink id the bar stays.
     */
    @Override
    public void startGameFlow(GameContextDef.JoinFrom joinFrom) {
        if (mCurrentFloatData == null) {
            return;
        }
        if (StringUtils.isNotEmpty(mCurrentFloatData.deeplinkGameId)) {
            GameInfo gameInfoByGid = getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(mCurrentFloatData.deeplinkGameId);
            if (gameInfoByGid != null) {
                getServiceManager().getService(IGameCenterService.class).startJoinGameFlow(gameInfoByGid, GameContextDef.JoinFrom.FROM_DEEP_LINK);
            }
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20024017")
                    .put("function_id", "click_ok")
                    .put("message_type", "load_success")
                    .put("location", "1")
                    .put("gid", mCurrentFloatData.deeplinkGameId)
                    .put("push_uid", "0")
                    .put("source", String.valueOf(mCurrentFloatData.gameMessageModel != null ? mCurrentFloatData.gameMessageModel.getSource() : -1)));
            mCurrentFloatData.deeplinkGameId = null;
            hideFloatToastView();
        }
    }

    /**
     * Posts OFFICIAL_MSG_GAME_USER_ENTER_CHANNEL with entry 39 and the guide game id for a channel
     * guide bar; the bar is not hidden here.
     */
    @Override
    public void jumpToGameChannel() {
        if (mCurrentFloatData == null) {
            return;
        }
        if (mCurrentFloatData.info instanceof NotifyPushChannelToastInfo) {
            NotifyPushChannelToastInfo notifyPushChannelToastInfo = (NotifyPushChannelToastInfo) mCurrentFloatData.info;
            EnterParam enterParam = EnterParam.obtain(notifyPushChannelToastInfo.getChannelId(), 39);
            enterParam.setExtra("key_guide_game_id", notifyPushChannelToastInfo.getGameId());
            MsgDispatcher.getInstance().sendMessage(AppbaseMsgDef.ChannelMsgDef.OFFICIAL_MSG_GAME_USER_ENTER_CHANNEL, 2, -1, enterParam);
        }
    }

    @Override
    public void jumpToWeb(String url) {
        getServiceManager().getService(IWebService.class).loadUrl(url, "");
    }

    @Override
    public void handleUrl(String url) {
        getServiceManager().getService(IYYUriService.class).handleUriString(url);
    }

    /**
     * Opens the interest label chooser and reports the click; the bar is not hidden here.
     */
    @Override
    public void jumpToChooseInterestLabel() {
        ServiceManagerProxy.getService(IInterestLabelService.class).openChooseInterestLabel(1, null);
        // 增加push数据上报，提供给产品做数据分析
        HiidoStatis.reportEvent(HiidoEvent.obtain()
                .eventId("20025571")
                .put("function_id", "push_click")
                .put("push_source", "20210325"));
    }

    /**
     * Click report chosen by type and channel_toast_from. Type 10 with source 1 also notifies
     * ChannelInviteMgr; type 9 with source 2 sends the home active-room report and type 9
     * otherwise nothing; every other case, type 10 with another source included, sends
     * room_invite_success with the channel's plugin id. No Integer under channel_toast_from means
     * no report.
     */
    public void onJumpToChannelClick(String roomId, int type) {
        if (mCurrentFloatData == null || mCurrentFloatData.extMap == null) {
            return;
        }
        Map<String, Object> extMap = mCurrentFloatData.extMap;
        Object obj = extMap.get("channel_toast_from");
        if (obj instanceof Integer) {
            int channelToastFrom = (Integer) obj;
            if (type == 10 && channelToastFrom == 1) {
                ChannelInviteMgr.onChannelClick();
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823")
                        .put("function_id", "channelpg_invite_guide_click"));
            } else if (type == 9) {
                if (channelToastFrom == 2) {// 首页频道跳转
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823")
                            .put("function_id", "emain_active_notify_click")
                            .put("gid", (String) extMap.get("gid"))
                            .put("room_id", (String) extMap.get("roomId"))
                            .put("token", (String) extMap.get("token")));
                }
            } else {
                IChannel channel = ServiceManagerProxy.getServiceManager().getService(IChannelCenterService.class).getChannel(roomId);
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20028823")
                        .put("function_id", "room_invite_success")
                        .put("room_id", roomId)
                        .put("invite_friend_enter", "9")
                        .put("invite_id", AccountUtil.getUid() + "")
                        .put("app_type", "8")
                        .put("mode_key", RuntimeContext.useOldRoom() ? "1" : "2")
                        .put("gid", getPluginId(channel)));
            }
        }
    }

    /**
     * Returns an empty string for a null channel, plugin service, plugin data or plugin id.
     */
    public String getPluginId(IChannel channel) {
        if (channel != null && channel.getPluginService() != null) {
            ChannelPluginData data = (channel.getPluginService().getCurPluginData());
            if (data == null) return "";
            return data.getPluginId() == null ? "" : data.getPluginId();
        } else {
            return "";
        }
    }

    /**
     * Carries the accepted invite to the pk accept reply; only onPkAcceptRes acts.
     */
    private class PkGameListener implements IIMPKGameListener {
        private GameMessageModel mStartGameModel;

        public PkGameListener(GameMessageModel startGameModel) {
            mStartGameModel = startGameModel;
        }

        @Override
        public void onPkGameImPkRes(IMGameResBean imGameResBean) {

        }

        @Override
        public void onPkAcceptRes(IMPKAcceptResBean imGameResBean) {
            if ((imGameResBean == null) || (mStartGameModel == null)) {
                return;
            }
            // An out-of-date invite hides the bar and shows the canceled tip. Any other code goes
            // on to onImInviteAcceptRes with the reply's accept flag, url, room id and payload.
            if (imGameResBean.getCode() == ERet.kRetErrImPkInviteOutOfDate.getValue()) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "onPkAcceptRes outOfDate");
                }
                hideFloatToastView();
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.im_invitation_canceled_tips), 0);
                    }
                });
            } else {
                onImInviteAcceptRes(mStartGameModel, imGameResBean.getGameId(), imGameResBean.isAccept(),
                        imGameResBean.getResource().getUrl(), imGameResBean.getResource().getRoomid(),
                        null, 0, imGameResBean.getPkId(), imGameResBean.isGoldGame(),
                        imGameResBean.getResource().getPayload());
            }
        }

        @Override
        public void onPKGameNotify(IMGamePkNotifyBean imGameResBean) {

        }

        @Override
        public void onPKGameAccptNotify(IMGamePkAcceptNotifyBean imGameResBean) {

        }

        @Override
        public void onPKGameCancelNotify(IMGamePkCancelNotifyBean imGameResBean) {

        }

        @Override
        public void onPkCancelRes() {

        }

        @Override
        public void onPkFail(BaseGameReqBean gameReqBean) {

        }
    }

    /**
     * On a team accept reply the game starts with accept true and the team id standing in as pk
     * id; on failure the result code is handled for a game IGameInfoService knows.
     */
    private class TeamGameListener implements IIMTeamGameListener {
        private GameMessageModel mStartGameModel;

        public TeamGameListener(GameMessageModel startGameModel) {
            mStartGameModel = startGameModel;
        }

        @Override
        public void onTeamGameImInviteSuccessRes(String gameId, String teamId, int teamTemplate) {

        }

        @Override
        public void onTeamGameImInviteFailRes(long code, String gameId) {

        }

        @Override
        public void onTeamGameImCancelSuccessRes(String teamId, long targetUid) {

        }

        @Override
        public void onTeamGameImCancelFailRes(long code) {

        }

        @Override
        public void onTeamGameImInviteAcceptRes(String gameId, String teamId, boolean accept, int teamTemplete) {
            NotifyPushToastController.this.onImInviteAcceptRes(mStartGameModel, gameId, true, null,
                    null, teamId, teamTemplete, teamId, false, "");
        }

        @Override
        public void onTeamGameImInviteAcceptFailRes(String gameId, String teamId, boolean accept, long code) {
            IGameInfoService iGameInfoService = getServiceManager().getService(IGameInfoService.class);
            GameInfo gameInfo = iGameInfoService.getGameInfoByGid(gameId);
            if (gameInfo == null) {
                return;
            }
            TeamInviteResCodeHelper.handleResCode(code, mContext, NotifyPushToastController.this, gameInfo);
        }

        @Override
        public void onTeamGameImAcceptNotify(String gameId, String teamId, int templete, boolean accept) {

        }
    }

    /**
     * Starts the game after an accepted invite. Both profiles are taken from what getUserInfo
     * returns now; a profile not cached yet shows the invalid-game toast and starts nothing.
     */
    private void onImInviteAcceptRes(GameMessageModel startGameModel, String gameId, boolean accpet, String gameUrl,
                                     String roomId, String teamId, int teamTemplete, String pkId, boolean isGoldGame,
                                     String payload) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onImInviteAcceptRes gameId=%s, isAccept=%b", gameId, accpet);
        }
        if ((startGameModel == null)) {
            return;
        }

        IGameInfoService iGameInfoService = getServiceManager().getService(IGameInfoService.class);
        if (iGameInfoService == null) {
            return;
        }

        GameInfo gameInfo = iGameInfoService.getGameInfoByGid(gameId);
        // Only an accepting reply starts anything; a refusal ends after the log line.
        if (accpet) {
            IUserInfoService userInfoService = getServiceManager().getService(IUserInfoService.class);
            if (userInfoService == null) {
                return;
            }
            long otherUserInfoUid = startGameModel.getFromUserId();
            long otherShadowUid = startGameModel.getShadowUid();
            // self and other start with only uids; the cached beans returned below fill them now,
            // and the profile callbacks may update them again later.
            UserInfoKS self = new UserInfoKS();
            self.uid = AccountUtil.getUid();
            UserInfoKS other = new UserInfoKS();
            other.uid = otherUserInfoUid;
            other.shadowUid = otherShadowUid;
            UserInfoBean myUserInfo = userInfoService.getUserInfo(AccountUtil.getUid(), new OnProfileListCallback() {
                @Override
                public void onUISuccess(List<UserInfoBean> infos) {
                    if (infos == null) {
                        return;
                    }
                    for (UserInfoBean u : infos) {
                        if (u.getUid() == self.getUid()) {
                            self.update(u);
                            break;
                        }
                    }
                }

                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int id) {

                }

                @Override
                public void onResponseError(int id, @Nullable String error, @Nullable String validate) {

                }
            });
            UserInfoBean otherUserInfo = null;
            // With a shadow uid the opponent shows the shadow's profile but keeps the sender's
            // uid, with the shadow uid recorded. Example: sender 100, shadow 200 gives the profile
            // of 200 with uid 100 and shadowUid 200.
            if (otherShadowUid != 0) {
                UserInfoBean shadowUserInfo = userInfoService.getUserInfo(otherShadowUid, new OnProfileListCallback() {
                    @Override
                    public void onUISuccess(List<UserInfoBean> infos) {
                        if (infos == null) {
                            return;
                        }
                        for (UserInfoBean u : infos) {
                            if (u.getUid() == otherShadowUid) {
                                other.update(u);
                                other.setUid(otherUserInfoUid);
                                other.setShadowUid(otherShadowUid);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {

                    }

                    @Override
                    public void onResponseError(int id, @Nullable String error, @Nullable String validate) {
                    }
                });
                if (shadowUserInfo != null) {
                    otherUserInfo = new UserInfoBean(shadowUserInfo);
                    otherUserInfo.setUid(otherUserInfoUid);
                    otherUserInfo.setShadowUid(otherShadowUid);
                }
            } else {
                otherUserInfo = userInfoService.getUserInfo(otherUserInfoUid, new OnProfileListCallback() {
                    @Override
                    public void onUISuccess(List<UserInfoBean> infos) {
                        if (infos == null) {
                            return;
                        }
                        for (UserInfoBean u : infos) {
                            if (u.getUid() == other.getUid()) {
                                other.update(u);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {

                    }

                    @Override
                    public void onResponseError(int id, @Nullable String error, @Nullable String validate) {

                    }
                });
            }

            // An empty nick or avatar falls back to those carried in the invite message.
            if (otherUserInfo != null) {
                if (StringUtils.isEmpty(otherUserInfo.getNick())) {
                    otherUserInfo.setNick(startGameModel.getFromUserName());
                }
                if (StringUtils.isEmpty(otherUserInfo.getAvatar())) {
                    otherUserInfo.setAvatar(startGameModel.getFromUserAvatar());
                }
            }

            if (myUserInfo == null || otherUserInfo == null) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.game_invalid), 200);
                    }
                });
                return;
            }
            self.update(myUserInfo);
            other.update(otherUserInfo);

            // Only logs the session being left when the current window is type 100.
            if (getCurrentWindow().getWindowType() == 100) {
                ImService imService = getServiceManager().getService(ImService.class);
                if (imService != null) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info("JoinRoom", "浮窗跳转离开Room:" + Utils.getSessionId(AccountUtil.getUid(), imService.getCurrChatUid()));
                    }
                }
            }
            // Team invites start a team match with the team id and template; game mode 7 starts a
            // 2v2 match with the friend profile and pk id; every other game is joined directly
            // with both profiles, the room, the url and the gold and source flags.
            if (startGameModel.isFromTeamInvite()) {
                GameTeamMatchContext teamMatchContext = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_NOTIFY);
                teamMatchContext.setGameInfo(gameInfo);
                teamMatchContext.setMultiModeCode(teamTemplete);
                teamMatchContext.setTeamId(teamId);
                teamMatchContext.setInviteUid(startGameModel.getFromUserId());
                teamMatchContext.addExtendValue("coins_game_from_invite", true);
                getServiceManager().getService(IGameCenterService.class).teamMatchGame(gameInfo, teamMatchContext);
            } else {
                if (gameInfo.getGameMode() == 7) {
                    // 重匹配 2v2 有别于 pk 游戏
                    Game2V2MatchContext gameMatchContext = new Game2V2MatchContext(GameContextDef.JoinFrom.FROM_NOTIFY);
                    if (gameInfo.getExt() != null) {
                        gameMatchContext.addAllKV(gameInfo.getExt());
                    }
                    gameMatchContext.setPkId(pkId);
                    gameMatchContext.setFriendUserInfo(other);
                    getServiceManager().getService(IGameCenterService.class).matchGame(gameInfo, gameMatchContext, null);
                } else {
                    GamePlayContext gamePlayContext = new PkGamePlayContext(GameContextDef.JoinFrom.FROM_NOTIFY);
                    gamePlayContext.setGameUrl(gameUrl);
                    gamePlayContext.setGameInfo(gameInfo);
                    gamePlayContext.setRoomId(roomId);
                    gamePlayContext.updateUserInfo(other.uid, other);
                    gamePlayContext.updateUserInfo(self.uid, self);
                    gamePlayContext.addExtendValue("isGoldGame", isGoldGame);
                    gamePlayContext.addExtendValue("game_from", GameContextDef.GameFrom.GAME_ACCEPT_GAME.getId());
                    // 透传h5来源参数
                    gamePlayContext.addExtendValue("extend_from_h5", payload);
                    getServiceManager().getService(IGameCenterService.class).joinGame(gameInfo, gamePlayContext);
                }
            }
        }
    }

    @Override
    public void onShowed() {
        if (mCurrentFloatData == null) {
            return;
        }

        // Vibration follows the show, and only for type 0 (a game invite, not a toast drawn from its info).
        if (mCurrentFloatData.info == null && canVibrate(mCurrentFloatData.notifyType)) {
            startVibrate();
        }
    }


    /**
     * The view's exit callback goes through the common hide, so in priority mode the queue
     * advances.
     */
    @Override
    public void onExit(MessageToastView v) {
        hideFloatToastView();
    }

    // 切换自动消失倒计时
    @Override
    public void onReset(MessageToastView v) {
        // Restarts with a fixed 5000 ms, not the entry's own duration.
        YYTaskExecutor.removeRunnableFromMainThread(mHideNotifyTask);
        YYTaskExecutor.postToMainThread(mHideNotifyTask, 5000);
    }

    /**
     * Stops the countdown while the bar is held; onTouchUp restarts it at 5000 ms.
     */
    @Override
    public void onTouchDown(MessageToastView v) {
        YYTaskExecutor.removeRunnableFromMainThread(mHideNotifyTask);
    }

    @Override
    public void onTouchUp(MessageToastView v) {
        YYTaskExecutor.removeRunnableFromMainThread(mHideNotifyTask);
        YYTaskExecutor.postToMainThread(mHideNotifyTask, 5000);
    }

    /** 播放通知音效 */
    private void playNotifyVoice() {
        // Plays the notifyToastVoice sound for every bar drawn by the two notifyType overloads.
        IGameAudioService service = getServiceManager().getService(IGameAudioService.class);
        service.play("notifyToastVoice");
    }

    // 即将开始游戏
    GameLifeWrapper mGameLifeWrapper = new GameLifeWrapper() {
        // A bar on screen is removed when a game preloads and again when one exits; in priority
        // mode the queue then advances.
        @Override
        public void onPreloadGame(GamePlayContext context) {
            super.onPreloadGame(context);
            hideFloatToastView();
        }

        @Override
        public void onGameExited(GamePlayContext context, int type) {
            super.onGameExited(context, type);
            hideFloatToastView();
        }
    };

    // 即将游戏匹配
    IMatchGameLifecycle iMatchGameLifecycle = new IMatchGameLifecycle() {
        @Override
        public void prepareGameMatch(GameInfo ginfo, GameMatchContext matchConfig) {

        }

        // Match start also hides the bar; the prepare and finish callbacks do nothing.
        @Override
        public void onGameMatchStart(GameInfo info, GameMatchContext matchContext) {
            hideFloatToastView();
        }

        @Override
        public void onMatchFinish(GameInfo gameInfo, GameMatchContext matchContext, int finishReason) {

        }
    };


    /**
     * 即时通知震动效果
     */
    private boolean canVibrate(int notifyType) {
        // Only type 0 vibrates.
        boolean isVibrate = false;

        if (notifyType == 0) {
            isVibrate = true;
        }
        return isVibrate;
    }

    // 震动
    private void startVibrate() {
        // A 200 ms one-shot: Android 8.0 and later use VibrationEffect at default amplitude, older
        // releases the plain duration call. Any exception is logged and ignored.
        try {
            Vibrator mVibrator = SystemServiceUtils.getVibrator(mContext);
            int duration = 200;
            if (mVibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VibrationEffect vibrationEffect = VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE);
                    mVibrator.vibrate(vibrationEffect);
                } else {
                    mVibrator.vibrate(duration);
                }
            }
        } catch (Exception e) {
            MLog.error(TAG, e);
        }

    }

    /**
     * Shows the most-active followed room as a type 9 channel bar, but only when the current
     * window's name is HomePageNew, compared ignoring case. channel_toast_from and the 155 entry
     * value travel in extMap to the click handlers. The show report is sent even when
     * showFloatToastView queues the bar or it is later refused.
     */
    private void showFollowMostActiveRoomNotify(Message message) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "showFollowMostActiveRoomNotify");
        }

        String windowName = getCurrentWindow().getName();
        if(!StringUtils.equalsIgnoreCase(windowName, "HomePageNew")) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "showFollowMostActiveRoomNotify is not HomePageWindow: " + windowName);
            }
            return;
        }

        FloatToastData toastData = new FloatToastData();
        toastData.notifyType = 9;
        toastData.extMap = new ArrayMap<>();
        Bundle bundle = (Bundle) message.obj;
        toastData.targetUid = bundle.getLong("uid", 0);
        toastData.extMap.put("title", bundle.getString("title", ""));
        toastData.extMap.put("avatar", bundle.getString("avatar", ""));
        toastData.extMap.put("roomId", bundle.getString("roomId", ""));
        toastData.extMap.put("content", bundle.getString("content", ""));
        toastData.extMap.put("gid", bundle.getString("gid", ""));
        toastData.extMap.put("channel_toast_from", bundle.getInt("channel_toast_from", -1));
        toastData.extMap.put("token", bundle.getString("token", ""));
        toastData.extMap.put(CHANNEL_ENTER_FROM, 155);
        showFloatToastView(toastData);


        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823")
                .put("function_id", "emain_active_notify_show")
                .put("gid", bundle.getString("gid", ""))
                .put("room_id", bundle.getString("roomId", ""))
                .put("token", bundle.getString("token", "")));
    }
}
