package com.yy.hiyo.im.base;

/** One user found by a friend search. */
public interface ISearchFriend {
    long getUid();
}
