package com.yy.appbase.unifyconfig.config;

/** Emoticon panel config, e.g. {"showGifTab": true}; the GIF tab is off by default. */
public class EmoticonConfig extends AConfigData {
    private boolean showGifTab;

    public boolean isShowGifTab() {
        return showGifTab;
    }
}
