package com.yy.hiyo.service.wallet;

import android.view.ViewGroup;

import com.yy.hiyo.wallet.base.IAdService;
import com.yy.host.ads.AdNetwork;
import com.yy.socialplatformbase.callback.IAdCallback;

/** Ads in the app's lists: placed and loaded by the ad network (a host, see AdNetwork). */
public class AdService implements IAdService {
    @Override
    public int getAdLineNumber(int adId) {
        return AdNetwork.placement(adId);
    }

    @Override
    public void loadAd(int adId, ViewGroup container, IAdCallback callback) {
        AdNetwork.load(adId, container, callback);
    }
}
