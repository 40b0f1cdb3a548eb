package com.yy.hiyo.emotion.base.gif.bean;

/** One rendition of a GIF: its url and size. */
public class GifItem {
    public String url;
    public int width;
    public int height;
}
