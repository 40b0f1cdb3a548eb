package com.yy.im.findfriend.bean;

import java.util.List;

/** The friend sources to connect, and whether their title is shown. */
public class ChannelListData {
    private List<ChannelItem> mChannelList;
    private boolean mShowTitle;

    public List<ChannelItem> getChannelList() {
        return mChannelList;
    }

    public void setChannelList(List<ChannelItem> channelList) {
        mChannelList = channelList;
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
    }
}
