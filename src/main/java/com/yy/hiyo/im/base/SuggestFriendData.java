package com.yy.hiyo.im.base;

import com.yy.appbase.kvo.FindFriend;
import com.yy.hiyo.relation.base.data.RelationInfo;

/**
 * One card of the suggested-friends strip: a suggested user with the relation to them (type 0),
 * or the card that asks to connect a platform (type 3), whose mFriend says which.
 */
public class SuggestFriendData {
    public final int type;
    public FindFriend mFriend;
    public RelationInfo mRelationInfo;

    public SuggestFriendData(int type) {
        this.type = type;
    }

    public SuggestFriendData(FindFriend friend, RelationInfo relationInfo) {
        type = 0;
        mFriend = friend;
        mRelationInfo = relationInfo;
    }
}
