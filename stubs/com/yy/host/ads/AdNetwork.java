// Stand-in for the ad SDK and its ad network, a host that isn't here: no slot has a placement and
// every ad request ends without an ad (no fill).
package com.yy.host.ads;

import android.view.ViewGroup;

import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.socialplatformbase.callback.IAdCallback;

/** Places and loads ads by slot id. */
public final class AdNetwork {
    /** IAdCallback.onError code when the network has no ad for the slot. */
    public static final int ERROR_NO_FILL = 3;

    private AdNetwork() {
    }

    /** The list row after which the slot's ad goes, -1 when the slot has no placement. */
    public static int placement(int adId) {
        return -1;
    }

    /** Loads an ad for the slot into container; the callback runs on the main thread. */
    public static void load(int adId, ViewGroup container, IAdCallback callback) {
        YYTaskExecutor.postToMainThread(() -> callback.onError(ERROR_NO_FILL, "no fill for slot " + adId));
    }
}
