package com.yy.im.findfriend.bean;

/** The row that starts a same-screen (face to face) game. */
public class GameFaceItem extends FindFriendItem<Object> {
    public GameFaceItem() {
        super(null);
    }
}
