package com.yy.im.localpush;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.im.session.ISessionPresenter;

/**
 * Runs the local messages of the Messages tab: the "come back and play" game push and the
 * config-driven system messages. The IM module creates it when its session presenters start;
 * both are judged a main-thread turn later, once those presenters listen for the messages. The
 * system messages are judged again for each newly logged-in account.
 */
public class ImLocalPushPresenter implements INotify {
    private final ImGamePushMsgPresenter mGamePushPresenter;
    /** The account the system messages were last judged for. */
    private long mJudgedUid = -1;

    public ImLocalPushPresenter(ISessionPresenter.ISessionCallback callback) {
        mGamePushPresenter = new ImGamePushMsgPresenter(callback);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_LOGIN_ACCOUNT_CHANGED, this);
        YYTaskExecutor.postToMainThread(() -> {
            mGamePushPresenter.judgeAndSendGamePush();
            judgeCommonMsg();
        });
    }

    /** The Messages tab was shown: counts towards the limit of unclicked game pushes. */
    public void onMsgListShow() {
        mGamePushPresenter.entryMsgListPage();
    }

    /** The game push row was ignored or deleted: counts towards the limit that stops the push. */
    public void ignoreOrDelGamePush() {
        mGamePushPresenter.ignoreOrDelGamePush();
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED) {
            judgeCommonMsg();
        }
    }

    private void judgeCommonMsg() {
        long uid = AccountUtil.getUid();
        if (uid == mJudgedUid) {
            return;
        }
        mJudgedUid = uid;
        // An ImCommonMsgPresenter judges once.
        new ImCommonMsgPresenter().judgeAndSendCommonMsg();
    }
}
