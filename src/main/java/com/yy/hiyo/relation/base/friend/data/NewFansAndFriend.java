package com.yy.hiyo.relation.base.friend.data;

/** How many fans and friends are new since the lists were last seen. */
public class NewFansAndFriend {
    public final int fans;
    public final int friends;

    public NewFansAndFriend(int fans, int friends) {
        this.fans = fans;
        this.friends = friends;
    }
}
