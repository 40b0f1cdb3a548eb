package com.yy.framework.core.ui.svga;

import com.opensource.svgaplayer.SVGAVideoEntity;

/** The result of loading an SVGA animation. */
public interface ISvgaLoadCallback {
    void onFinished(SVGAVideoEntity svgaVideoEntity);

    void onFailed(Exception e);
}
