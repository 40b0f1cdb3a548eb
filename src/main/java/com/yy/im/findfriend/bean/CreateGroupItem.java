package com.yy.im.findfriend.bean;

/** The row that opens the channel creator for a group. */
public class CreateGroupItem extends FindFriendItem<Object> {
    public CreateGroupItem() {
        super(null);
    }
}
