// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library: the
// callback of the ad SDK's slot loads.
package com.yy.socialplatformbase.callback;

import com.yy.socialplatformbase.data.AdEntity;

/** The result of loading one ad slot, and the user closing the ad. */
public abstract class IAdCallback {
    public abstract void onAdLoadSuccess(AdEntity adEntity);

    public abstract void onError(int code, String error);

    /** The user closed the shown ad. */
    public void onAdClickClose() {
    }
}
