package com.yy.im.findfriend.bean;

/** The ad slot row; it stays collapsed until an ad loads. */
public class AdContainerItem extends FindFriendItem<Object> {
    public AdContainerItem() {
        super(null);
    }
}
