package com.yy.hiyo.mvp.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The MVP context of one page. It creates and caches presenters by class, and carries the page's
 * lifecycle: the page's owner reports it with dispatch(event) and onDestroy(), observers added
 * later first get the events up to the current state, as with an Activity's lifecycle.
 */
public class PageMvpContext implements IMvpContext {
    private final Activity mContext;
    private final String mName;
    private final Map<Class<?>, BasePresenter> mPresenters = new LinkedHashMap<>();
    private final PageLifecycle mLifecycle = new PageLifecycle();

    public PageMvpContext(Activity context, String name) {
        mContext = context;
        mName = name;
    }

    @Override
    public Activity getContext() {
        return mContext;
    }

    /** The page's name, for logs. */
    public String getName() {
        return mName;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BasePresenter> T getViewModel(Class<T> clazz) {
        BasePresenter presenter = mPresenters.get(clazz);
        if (presenter == null) {
            try {
                presenter = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
            }
            mPresenters.put(clazz, presenter);
            presenter.onInit(this);
            mLifecycle.addObserver(presenter);
        }
        return (T) presenter;
    }

    /** The page moved in its lifecycle (ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP). */
    public void dispatch(Lifecycle.Event event) {
        mLifecycle.handle(event);
    }

    /** The page is gone: ON_DESTROY to the observers, then onDestroy to every presenter. */
    public void onDestroy() {
        mLifecycle.handle(Lifecycle.Event.ON_DESTROY);
        List<BasePresenter> presenters = new ArrayList<>(mPresenters.values());
        mPresenters.clear();
        for (BasePresenter presenter : presenters) {
            presenter.onDestroy();
        }
    }

    /** A lifecycle driven by dispatch, delivering events to reflective or plain observers. */
    private final class PageLifecycle extends Lifecycle {
        private final Map<LifecycleObserver, LifecycleEventObserver> mObservers = new LinkedHashMap<>();
        private State mState = State.INITIALIZED;

        @Override
        public void addObserver(@NonNull LifecycleObserver observer) {
            if (mObservers.containsKey(observer)) {
                return;
            }
            LifecycleEventObserver wrapped = Lifecycling.lifecycleEventObserver(observer);
            mObservers.put(observer, wrapped);
            State reached = State.INITIALIZED;
            while (reached.compareTo(mState) < 0 && mState != State.DESTROYED) {
                Event up = Event.upFrom(reached);
                wrapped.onStateChanged(PageMvpContext.this, up);
                reached = up.getTargetState();
            }
        }

        @Override
        public void removeObserver(@NonNull LifecycleObserver observer) {
            mObservers.remove(observer);
        }

        @NonNull
        @Override
        public State getCurrentState() {
            return mState;
        }

        void handle(Event event) {
            if (mState == State.DESTROYED) {
                return;
            }
            mState = event.getTargetState();
            for (LifecycleEventObserver observer : new ArrayList<>(mObservers.values())) {
                observer.onStateChanged(PageMvpContext.this, event);
            }
            if (mState == State.DESTROYED) {
                mObservers.clear();
            }
        }
    }
}
