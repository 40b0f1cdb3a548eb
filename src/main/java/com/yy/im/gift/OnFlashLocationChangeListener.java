package com.yy.im.gift;

/**
 * Told where the gift flash animation should sit when the chat's game list moves or resizes.
 */
public interface OnFlashLocationChangeListener {
    /** location: {left, top} in pixels; may be null before the first layout. */
    void onLocationChange(int[] location);
}
