package com.yy.hiyo.mvp.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

/**
 * A presenter or view model of one page. Its context creates it, calls onInit, and makes it an
 * observer of the page's lifecycle (methods annotated with OnLifecycleEvent are called); onDestroy
 * comes when the page goes.
 */
public abstract class BasePresenter<T extends IMvpContext> implements LifecycleObserver {
    private T mMvpContext;

    public void onInit(@NonNull T mvpContext) {
        mMvpContext = mvpContext;
    }

    public T getMvpContext() {
        return mMvpContext;
    }

    /** The presenter's view went off screen. */
    public void onDetach() {
    }

    public void onDestroy() {
    }
}
