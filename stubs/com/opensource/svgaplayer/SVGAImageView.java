// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which can't be had: the animation view.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that would play SVGA animations. No animation can be decoded here, so a playback
 * has no frames: startAnimation ends at once and reports onFinished, as the player does for an
 * empty animation; whatever image the view holds stays shown.
 */
public class SVGAImageView extends ImageView {
    private SVGACallback mCallback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGACallback getCallback() {
        return mCallback;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public void startAnimation() {
        if (mCallback != null) {
            mCallback.onFinished();
        }
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /** clear also removes the frame shown. */
    public void stopAnimation(boolean clear) {
        if (clear) {
            setImageDrawable(null);
        }
    }
}
