package com.yy.hiyo.relation.base.friend;

import com.yy.base.event.kvo.KvoSource;
import com.yy.hiyo.relation.base.friend.data.NewFansAndFriend;

/** Tracks one user's new fans and friends; observers bind to "newFansAndFriend" through KVO. */
public class NewFansFriendHandler extends KvoSource {
    private NewFansAndFriend newFansAndFriend = new NewFansAndFriend(0, 0);

    public NewFansAndFriend getNewFansAndFriend() {
        return newFansAndFriend;
    }
}
