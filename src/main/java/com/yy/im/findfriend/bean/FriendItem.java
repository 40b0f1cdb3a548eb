/*
 * Wraps a suggested friend and the relation with them into a FriendData for one friend row.
 */
package com.yy.im.findfriend.bean;

import com.yy.appbase.kvo.FindFriend;
import com.yy.hiyo.relation.base.data.RelationInfo;

/** A friend row. */
public class FriendItem extends FindFriendItem<FriendData> {
    public FriendItem(FindFriend friend, RelationInfo relation) {
        super(new FriendData(friend, relation));
    }
}
