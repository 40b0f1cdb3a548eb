package com.yy.hiyo.emotion.base.gif.bean;

/** A GIF in the renditions a chat needs: nanoGif is sent, tinyGif is the preview. */
public class GifSet {
    public GifItem nanoGif;
    public GifItem tinyGif;
    /** Where the GIF comes from: 1 the GIF search provider, 0 the app's own pictures. */
    public int type;
}
