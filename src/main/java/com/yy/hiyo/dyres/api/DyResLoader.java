package com.yy.hiyo.dyres.api;

import com.opensource.svgaplayer.SVGAImageView;
import com.yy.base.logger.MLog;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;

/**
 * Plays dynamic SVGA resources in a view. Turning a resource into an animation is the SVGA
 * player's work; this build's player (a stand-in) decodes nothing, so every load reports a
 * failure and a view told to play shows no frames and ends at once.
 */
public final class DyResLoader {
    private static final String TAG = "DyResLoader";

    private DyResLoader() {
    }

    /** Loads the animation into the view; the callback gets it or the failure. */
    public static void loadSvga(SVGAImageView view, DResource res, ISvgaLoadCallback callback) {
        Exception e = new IllegalStateException("no SVGA decoder for " + res);
        MLog.error(TAG, e);
        if (callback != null) {
            callback.onFailed(e);
        }
    }

    /** Loads the animation into the view and, when autoPlay, plays it. */
    public static void loadSvga(SVGAImageView view, DResource res, boolean autoPlay) {
        MLog.error(TAG, "no SVGA decoder for %s", res);
        if (autoPlay && view != null) {
            view.startAnimation();
        }
    }
}
