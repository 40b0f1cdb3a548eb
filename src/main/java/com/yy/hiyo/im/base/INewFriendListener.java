package com.yy.hiyo.im.base;

/** Told when new friends turn up through a source. */
public interface INewFriendListener {
    void onNewFriend(FriendRedPointBean friendRedPointBean);
}
