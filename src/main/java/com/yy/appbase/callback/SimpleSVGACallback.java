package com.yy.appbase.callback;

import com.opensource.svgaplayer.SVGACallback;

/** An SVGACallback that ignores every event; override the ones wanted. */
public class SimpleSVGACallback implements SVGACallback {
    @Override
    public void onFinished() {
    }
}
