package com.yy.im.chatim;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.mvp.base.BasePresenter;

/**
 * Base of the chat window's view models. IMContext makes each on first use; onInit sets the chat's
 * target uid and the Activity before a subclass's own onInit code runs.
 */
public abstract class IMViewModel extends BasePresenter<IMContext> {
    /** The other user of this 1:1 chat. */
    protected long mTargetUid;
    protected Activity mContext;

    @Override
    public void onInit(@NonNull IMContext mvpContext) {
        super.onInit(mvpContext);
        mTargetUid = mvpContext.getMMsgBundle().getMTargetUid();
        mContext = mvpContext.getContext();
    }

    public IServiceManager getServiceManager() {
        return ServiceManagerProxy.getServiceManager();
    }
}
