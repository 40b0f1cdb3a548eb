package com.yy.im.model;

/** The data of the friend request entrance: how many requests are new, and when the entrance was made. */
public class NewAddedRequestMessage {
    public final int count;
    public final long time;

    public NewAddedRequestMessage(int count) {
        this.count = count;
        this.time = System.currentTimeMillis();
    }
}
