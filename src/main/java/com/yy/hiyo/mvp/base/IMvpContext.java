package com.yy.hiyo.mvp.base;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

/**
 * What a page's presenters and view models share: the Activity, one instance of each presenter
 * class, and the page's lifecycle, which every presenter observes.
 */
public interface IMvpContext extends LifecycleOwner {
    Activity getContext();

    /** The page's presenter of this class, made (no-arg constructor) and initialised on first call. */
    <T extends BasePresenter> T getViewModel(Class<T> clazz);
}
