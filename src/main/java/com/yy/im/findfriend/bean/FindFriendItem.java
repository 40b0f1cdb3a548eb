package com.yy.im.findfriend.bean;

/**
 * One row of the play-with-friends list; the subclass says what the row is and data() holds what
 * it shows (null for rows that show nothing of their own).
 */
public abstract class FindFriendItem<T> {
    private final T mData;

    protected FindFriendItem(T data) {
        mData = data;
    }

    public T data() {
        return mData;
    }
}
