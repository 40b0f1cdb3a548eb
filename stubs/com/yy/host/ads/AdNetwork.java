// Stand-in for the ad SDK and its ad network, a host that isn't here: every slot's ad goes after
// the list's second row, and a load fills the slot with a plain placeholder (a grey box with the
// word "Ad") that opens nothing and earns nothing.
package com.yy.host.ads;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.socialplatformbase.callback.IAdCallback;
import com.yy.socialplatformbase.data.AdEntity;

/** Places and loads ads by slot id. */
public final class AdNetwork {
    private static final int ROW = 2;

    private AdNetwork() {
    }

    /** The list row after which the slot's ad goes, -1 when the slot has no placement. */
    public static int placement(int adId) {
        return ROW;
    }

    /** Loads an ad for the slot into container; the callback runs on the main thread. */
    public static void load(int adId, ViewGroup container, IAdCallback callback) {
        YYTaskExecutor.postToMainThread(() -> {
            TextView ad = new TextView(container.getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.BLACK);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setPadding(0, 48, 0, 48);
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            callback.onAdLoadSuccess(new AdEntity());
        });
    }
}
