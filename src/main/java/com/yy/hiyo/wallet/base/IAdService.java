package com.yy.hiyo.wallet.base;

import android.view.ViewGroup;

import com.yy.socialplatformbase.callback.IAdCallback;

/** Ads placed in the app's lists, by ad slot id. */
public interface IAdService {
    /** Row of the list after which the slot's ad goes; -1 when the slot shows no ad. */
    int getAdLineNumber(int adId);

    /** Loads the slot's ad into container. */
    void loadAd(int adId, ViewGroup container, IAdCallback callback);
}
