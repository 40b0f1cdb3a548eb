package com.yy.im.findfriend.bean;

import com.yy.appbase.kvo.FindFriend;
import com.yy.hiyo.relation.base.data.RelationInfo;

/** What a friend row shows: the friend, the relation with them, and whether it was seen. */
public class FriendData {
    public final FindFriend mFriend;
    public final RelationInfo mRelation;
    /** The row has been scrolled into view, so its new-friend dot counts as seen. */
    public boolean mIsShown;

    public FriendData(FindFriend friend, RelationInfo relation) {
        mFriend = friend;
        mRelation = relation;
    }
}
