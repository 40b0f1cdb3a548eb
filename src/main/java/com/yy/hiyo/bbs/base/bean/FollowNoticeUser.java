package com.yy.hiyo.bbs.base.bean;

/** A user named in a "followed you" notice. */
public class FollowNoticeUser {
    public long uid;
    public String nick;
    public String avatar;
}
