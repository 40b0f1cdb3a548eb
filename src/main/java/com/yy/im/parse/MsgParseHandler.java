/*
 * Carries out what parsers ask for once a message is parsed. showDefaultNotification and
 * showNotification choose by RuntimeContext.sIsForeground between a system notification built in
 * notifySystem and an in-app banner posted from showBanner. showNotification may also hand a PK
 * invite from push source 2 to the game invite service. Local rows go through storeAndAnnounce,
 * which writes to the current user's message box and then posts IM_RECEIVE_SINGLE_MESSAGE. The AI
 * invite countdown is a single runnable held in mAiInviteTask, so starting one cancels the one
 * before.
 */
package com.yy.im.parse;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.newuserpath.INewUserService;
import com.yy.appbase.notify.NotifyPushToastInfo;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.im.R;
import com.yy.im.msg.ImNotificationDef;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import ikxd.msg.MsgInnerType;

import org.json.JSONObject;

/**
 * The callback that ImMsgParseDispatch hands its parsers. Notices become a system notification
 * while the app is in the background and, when asked, an in-app banner (MSG_SHOW_NOTIFY_TOAST)
 * in the foreground. Local rows are stored in the current user's message box and announced.
 */
public class MsgParseHandler implements IMsgParseCtlCallback {
    private static final String TAG = "MsgParseHandler";
    /**
     * Id of the notification channel created on API 26 and later; the channel's visible name is
     * the app name.
     */
    private static final String CHANNEL_ID = "im_message";
    /** Extras of the launch intent that a tapped notification sends. */
    public static final String EXTRA_PUSH_SOURCE = "im_push_source";
    /**
     * Holds the sender's uid as a long; EXTRA_PUSH_JUMP holds appjump.url from the push payload,
     * or an empty string.
     */
    public static final String EXTRA_PUSH_UID = "im_push_uid";
    public static final String EXTRA_PUSH_JUMP = "im_push_jump";
    /** pushSource of a game PK invite. */
    private static final String PUSH_SOURCE_PK = "2";

    /**
     * May be null, in which case notifySystem shows nothing.
     */
    private final Context mContext;
    /**
     * The one pending AI invite timeout, or null when none is scheduled or it has already run.
     */
    private Runnable mAiInviteTask;

    public MsgParseHandler(Context context) {
        mContext = context;
    }

    @Override
    public void showDefaultNotification(MsgData item, String content, String title, String pushSource) {
        // In the foreground this notice is dropped entirely, with no banner as a fallback.
        if (RuntimeContext.sIsForeground) {
            return;
        }
        notifySystem(item, StringUtils.isEmpty(title) ? item.getPushTitle() : title, content, pushSource);
    }

    @Override
    public void showNotification(MsgData item, String pushSource, boolean showInForeground) {
        // Both the PK push source and the PK inner type are needed; source 2 on any other inner
        // type only notifies.
        if (PUSH_SOURCE_PK.equals(pushSource) && item.getMsgInnertype() == MsgInnerType.kMsgInnerPK.getValue()) {
            keepPkInvite(item);
        }
        // In the background the system notification is shown whatever showInForeground says; in
        // the foreground the banner also needs non-empty push content.
        if (!RuntimeContext.sIsForeground) {
            notifySystem(item, item.getPushTitle(), item.getPushContent(), pushSource);
        } else if (showInForeground && StringUtils.isNotEmpty(item.getPushContent())) {
            showBanner(item, pushSource);
        }
    }

    /**
     * A PK invite goes into the game invite service, which tells the open chat with its sender;
     * MsgInnerPK hands over a time-limited one itself.
     */
    private static void keepPkInvite(MsgData item) {
        JSONObject payload = ImMsgUtils.parseMsgJson(item.getMsg()).second;
        IGameInviteService service = ServiceManagerProxy.getService(IGameInviteService.class);
        if (payload == null || service == null) {
            return;
        }
        // An inviteTime that is missing, 0 or negative falls back to the message's send time; for
        // example, -5 uses getSendTime().
        long time = payload.optLong("inviteTime");
        GameMessageModel model = ImMsgUtils.initGameMessageModel(payload, 0, time > 0 ? time : item.getSendTime());
        // Time limit types 1 and 2 are skipped here; every other type, 0 included, goes to the
        // service.
        if (model.getGameTimeLimitType() != 1 && model.getGameTimeLimitType() != 2) {
            service.receiveGameInviteMsg(model);
        }
    }

    @Override
    public IServiceManager getServiceManager() {
        return ServiceManagerProxy.getServiceManager();
    }

    @Override
    public void addMessageToDb(ImMessageDBBean message) {
        storeAndAnnounce(message);
    }

    @Override
    public void startAiInviteTask(long inviteUid, boolean expired, long delayMillis) {
        // Cancelling first keeps at most one countdown pending, so a new invite restarts the delay
        // from zero.
        removeAiInviteRunnable();
        mAiInviteTask = () -> {
            // Cleared before the work, so a later removeAiInviteRunnable does nothing for a task
            // that has already run.
            mAiInviteTask = null;
            INewUserService service = ServiceManagerProxy.getService(INewUserService.class);
            if (service != null) {
                service.setAiInvite(inviteUid, true);
            }
            // Reported even when INewUserService is missing; is_expired carries the expired flag
            // as "1" or "0".
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799")
                    .put("function_id", "ai_invite_timeout")
                    .put("is_expired", expired ? "1" : "0"));
        };
        // Runs on the main thread after delayMillis, counted from this call.
        YYTaskExecutor.postToMainThread(mAiInviteTask, delayMillis);
    }

    @Override
    public void removeAiInviteRunnable() {
        if (mAiInviteTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(mAiInviteTask);
            mAiInviteTask = null;
        }
    }

    /**
     * Stores a row in the current user's message box, then announces it on the main thread with
     * IM_RECEIVE_SINGLE_MESSAGE.
     */
    public static void storeAndAnnounce(ImMessageDBBean message) {
        if (message == null) {
            return;
        }
        IDBService dbService = ServiceManagerProxy.getService(IDBService.class);
        // Without a DB service or a box, the row is not stored but is still announced.
        MyBox<ImMessageDBBean> box = dbService != null ? dbService.boxForCurUser(ImMessageDBBean.class) : null;
        if (box != null) {
            box.put(message);
        }
        // Posted after the put, so listeners run on the main thread whatever thread called this.
        YYTaskExecutor.postToMainThread(() -> NotificationCenter.getGlobalInstance()
                .notify(Notification.obtain(ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE, message)));
    }

    /** The deep link the push payload carries in appjump.url, or "". */
    private static String jumpUrl(MsgData item) {
        // A missing or malformed payload, or one without appjump, gives an empty string.
        JSONObject payload = IImMsgParse.pushPayload(item);
        JSONObject appJump = payload != null ? payload.optJSONObject("appjump") : null;
        return appJump != null ? appJump.optString("url") : "";
    }

    private void showBanner(MsgData item, String pushSource) {
        NotifyPushToastInfo info = new NotifyPushToastInfo();
        // The push source rides in extraString1, and the sender becomes the target uid.
        info.setPushType(1);
        info.setExtraString1(pushSource);
        info.setImgUrl(item.getAvatar());
        info.setPushTittle(item.getPushTitle());
        info.setPushContent(item.getPushContent());
        info.setTargetUid(item.getFromUid());
        String jump = jumpUrl(item);
        // A deep link opens where it points; without one the banner opens the chat.
        if (StringUtils.isNotEmpty(jump)) {
            info.setJumpType(10000);
            info.setJumpUri(jump);
        } else {
            info.setJumpType(2);
        }
        // The dispatch happens on the main thread, while the info object is built on the caller's
        // thread.
        YYTaskExecutor.postToMainThread(() -> {
            Message msg = Message.obtain();
            msg.what = BaseMsgDef.MSG_SHOW_NOTIFY_TOAST;
            Bundle bundle = new Bundle(1);
            bundle.putSerializable("base_toast_info_type", info);
            msg.setData(bundle);
            MsgDispatcher.getInstance().sendMessage(msg);
        });
    }

    private void notifySystem(MsgData item, String title, String content, String pushSource) {
        // An empty title is allowed, because the app name replaces it, but empty content shows
        // nothing.
        if (mContext == null || StringUtils.isEmpty(content)) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String appName = mContext.getString(R.string.app_name);
        android.app.Notification.Builder builder;
        // API 26 and later need a channel; creating the same channel id again on each call is
        // allowed by the platform and keeps a single channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_HIGH));
            builder = new android.app.Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(mContext);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(StringUtils.isEmpty(title) ? appName : title)
                .setContentText(content)
                .setWhen(item.getSendTime())
                .setAutoCancel(true);
        // The app's own launch intent; without one, the notification has no tap action.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (intent != null) {
            intent.putExtra(EXTRA_PUSH_SOURCE, pushSource)
                    .putExtra(EXTRA_PUSH_UID, item.getFromUid())
                    .putExtra(EXTRA_PUSH_JUMP, jumpUrl(item));
            // Using the session id's hash as the request code gives each session its own
            // PendingIntent. FLAG_UPDATE_CURRENT replaces that intent's extras with the newest
            // message's, and a null session id shares code 0.
            builder.setContentIntent(PendingIntent.getActivity(mContext, item.getSessionId() != null
                            ? item.getSessionId().hashCode() : 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "notify session %s source %s", item.getSessionId(), pushSource);
        }
        // One notification per session: a newer message of the same chat replaces it.
        manager.notify(item.getSessionId(), 1, builder.build());
    }
}
