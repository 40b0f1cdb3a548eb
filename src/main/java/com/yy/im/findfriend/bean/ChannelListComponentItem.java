package com.yy.im.findfriend.bean;

/** The row of friend sources still to connect (Zalo, location, Facebook, contacts). */
public class ChannelListComponentItem extends FindFriendItem<ChannelListData> {
    public ChannelListComponentItem(ChannelListData data) {
        super(data);
    }
}
