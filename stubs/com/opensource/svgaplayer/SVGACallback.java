// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which can't be had: playback events.
package com.opensource.svgaplayer;

/** Hears the end of an SVGAImageView's playback. */
public interface SVGACallback {
    void onFinished();
}
