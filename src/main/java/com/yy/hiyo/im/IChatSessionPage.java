package com.yy.hiyo.im;

import android.content.Context;

import com.yy.base.memoryrecycle.views.YYFrameLayout;

/**
 * The Messages tab page that the IM module hands to the home screen. The host adds it to its tab
 * and tells it when its window shows or hides; the IM controller drives the rest.
 */
public abstract class IChatSessionPage extends YYFrameLayout {

    public IChatSessionPage(Context context) {
        super(context);
    }

    /** The tab became the visible one. */
    public abstract void onShow();

    /** The tab stopped being the visible one. */
    public abstract void onHide();

    /** The window holding the tab came to the front. */
    public abstract void onWindowShown();

    /** The window holding the tab went behind another. */
    public abstract void onWindowHiiden();

    public abstract void showLoading();

    public abstract void hideLoading();

    /** Another account logged in: the page loads as if new. */
    public abstract void resetWhenAccountChange();
}
