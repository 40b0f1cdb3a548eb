package com.yy.hiyo.share.base;

import java.util.List;
import java.util.Map;

/** Sharing to outside apps. */
public interface IIntlShareService {
    /** The channels the page offers that can be used on this device, in display order. */
    List<BaseShareChannel> getChannelsByPage(ISharePage page);

    /** The page's share texts and links by key (title, text, url ...), empty when none. */
    Map<String, String> getShareConfigByPage(String pageName);

    /** Shares the page's text and link to the channel (a ShareChannelIdDef value). */
    void share(int channelId, String pageName);
}
