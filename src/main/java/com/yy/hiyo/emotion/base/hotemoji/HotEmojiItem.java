package com.yy.hiyo.emotion.base.hotemoji;

/** A popular emoji picture: where it comes from (a FavorItem source), its url and its size. */
public class HotEmojiItem {
    public int source;
    public String url;
    public int width;
    public int height;
}
