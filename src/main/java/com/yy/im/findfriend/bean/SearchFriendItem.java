package com.yy.im.findfriend.bean;

/** The search row, which opens the friend search page. */
public class SearchFriendItem extends FindFriendItem<Object> {
    public SearchFriendItem() {
        super(null);
    }
}
