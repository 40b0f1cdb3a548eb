package com.yy.im.session.presenter;

import android.view.View;

import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.Environment;
import com.yy.framework.core.INotify;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.im.model.ChatSession;
import com.yy.im.model.NewAddRequestSession;
import com.yy.im.model.NewAddedRequestMessage;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.report.ChatSessionEventReporter;
import com.yy.im.session.ISessionPresenter;
import com.yy.im.session.bean.SessionClzConfig;
import com.yy.im.session.bean.SessionConfig;

import org.jetbrains.annotations.NotNull;

/**
 * Serves the friend-request entrance and inserts a one-off guide session shortly after startup.
 */
public class FriendRequestPresenter extends BaseSessionPresenter implements INotify {
    private static final String TAG = "FriendRequestPresenter";

    private SessionConfig mSessionConfig = new SessionConfig(0, 0);

    private SessionClzConfig mSessionClzConfig;

    /**
     * Holds the most recently created guide session. It stays null until addFriendResSession runs.
     */
    ChatSession session = null;

    public FriendRequestPresenter() {
        mSessionClzConfig = new SessionClzConfig(2, NewAddedRequestMessage.class, NewAddRequestSession.class);
    }

    @Override
    public void start(Environment environment, ISessionPresenter.ISessionCallback iSessionCallback) {
        super.start(environment, iSessionCallback);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_STARTUP_FINISHED_AFTER_5_SECONDS, this);
        // Registering for the 5-second notification before the check is what lets the guide logic
        // run after startup settles.
        checkFriendReq();
    }

    @Override
    public long getUserUid(@NotNull ChatSession chatSession) {
        return 0;
    }

    @Override
    public SessionClzConfig getSessionClzConfig() {
        return mSessionClzConfig;
    }


    @Override
    public void handleClickItem(ChatSession chatSession, View view, int position, int from) {
        super.handleClickItem(chatSession, view, position, from);
        MsgDispatcher.getInstance().sendMessage(ImModuleMsgDef.OPEN_FRIEND_LIST_PAGE);
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == NotificationDef.N_STARTUP_FINISHED_AFTER_5_SECONDS) {
            // Once key_follow_guide is set, the guide entry is never added.
            boolean isShowed = SettingFlags.getBoolean("key_follow_guide", false);
            if (isShowed) {
                return;
            }
            boolean isAddShowed = SettingFlags.getBoolean("key_follow_guide_add", false);
            // key_follow_guide_add makes sure the guide session is added at most once while the
            // flag stays set.
            if (!isAddShowed) {
                addFriendResSession();
            }

        } else if (notification.id == NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS) {
            // This branch is reached only if checkFriendReq registered for the 1-second
            // notification.
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_CHECK_HAS_FRIEND_REQUEST));
        }
    }


    /**
     * 延迟检查是否存在好友请求
     */
    private void checkFriendReq() {
        // If the 1-second point has already passed, that notification will not arrive again, so
        // the check is posted immediately.
        if (RuntimeContext.sIsAppStartFinishAfterOneSecond) {
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_CHECK_HAS_FRIEND_REQUEST));
        } else {
            // 监听1秒
            NotificationCenter.getGlobalInstance().register(NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS, this);
        }
    }

    private void addFriendResSession() {
        NewAddedRequestMessage msg = new NewAddedRequestMessage(1);
        session = new NewAddRequestSession(msg);
        if (null != mISessionCallback) {
            mISessionCallback.updateNormalSession(session);
        }
        // The flag is set even when there is no callback yet, so the guide is not retried later.
        SettingFlags.setBoolean("key_follow_guide_add", true);
        ChatSessionEventReporter.INSTANCE.addReportMessageTimeArrived(session);
    }

    @NotNull
    @Override
    public SessionConfig getSessionConfig() {
        return mSessionConfig;
    }
}
