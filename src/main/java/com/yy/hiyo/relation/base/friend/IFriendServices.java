package com.yy.hiyo.relation.base.friend;

import com.yy.hiyo.relation.base.fans.IFansModel;
import com.yy.hiyo.relation.base.friend.data.FriendInfoList;
import com.yy.hiyo.relation.base.friend.data.NewFriendsData;

/** The current user's friends, new friends, fans and followings. */
public interface IFriendServices {
    /**
     * The friend list object, reloading it from the server when forceRefresh or not loaded yet;
     * the result arrives through its KVO fields.
     */
    FriendInfoList reqFriendList(boolean forceRefresh);

    NewFriendsData getNewFriendsData();

    /** Records a friend made just now (from a pushed message). */
    void addNewFriendUid(long uid);

    /** Forgets the new friends once they have been shown. */
    void clearNewFriends();

    /** The fans list of the user. */
    IFansModel createFansModel(long uid);

    /** The list of users the user follows. */
    IFansModel createFollowModel(long uid);

    NewFansFriendHandler getNewFansFriendHandler(long uid);
}
