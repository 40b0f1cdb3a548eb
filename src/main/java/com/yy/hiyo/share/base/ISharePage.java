package com.yy.hiyo.share.base;

import java.util.List;

/** A page that offers sharing: its name picks the channels and texts the share service gives. */
public interface ISharePage {
    String getPageName();

    List<BaseShareChannel> getChannels();
}
