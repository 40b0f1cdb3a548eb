package com.yy.im.module.room.refactor.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.yy.im.chatim.IMViewModel;

/**
 * Whether a tap in the chat may open another page: only while the chat window is the one shown,
 * so a late tap does not open a page over another window.
 */
public class CanGoOtherPageVM extends IMViewModel {
    private boolean mShown;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        mShown = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        mShown = false;
    }

    public boolean canGoOtherPage() {
        return mShown;
    }
}
