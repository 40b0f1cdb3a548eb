package com.yy.im.findfriend.bean;

/** The invite row: share channels and the optional guide bubble. */
public class InviteFriendItem extends FindFriendItem<InviteData> {
    public InviteFriendItem(InviteData data) {
        super(data);
    }
}
