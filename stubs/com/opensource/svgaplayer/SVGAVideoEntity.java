// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which can't be had: a decoded animation.
package com.opensource.svgaplayer;

/** A decoded SVGA animation. Decoding belongs to the player, which is not here, so none is made. */
public final class SVGAVideoEntity {
    private SVGAVideoEntity() {
    }
}
