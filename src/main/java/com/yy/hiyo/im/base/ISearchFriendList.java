package com.yy.hiyo.im.base;

import java.util.List;

/** The users found by a friend search. */
public interface ISearchFriendList {
    List<ISearchFriend> getList();
}
