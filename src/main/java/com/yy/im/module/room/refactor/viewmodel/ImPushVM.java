package com.yy.im.module.room.refactor.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.yy.appbase.im.GameMessageModel;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.im.chatim.IMViewModel;
import com.yy.im.chatim.data.MsgBundle;

/**
 * A chat opened from a pushed game invite (bundle_im_join_game) shows that invite as its card;
 * an AI push invite (bundle_ai_push_invation_type) shows it after the push's delay.
 */
public class ImPushVM extends IMViewModel {
    private boolean mStarted;
    private final Runnable mShowInvite = () -> {
        GameMessageModel gmm = getMvpContext().getMMsgBundle().getGmm();
        if (gmm != null) {
            getMvpContext().getGameVM().getInviteListener().onGameInviteArrived(gmm);
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        MsgBundle bundle = getMvpContext().getMMsgBundle();
        if (mStarted || bundle.getGmm() == null) {
            return;
        }
        mStarted = true;
        YYTaskExecutor.postToMainThread(mShowInvite, bundle.getAiPushMsg() ? bundle.getAiPushDelay() * 1000L : 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YYTaskExecutor.removeRunnableFromMainThread(mShowInvite);
    }
}
