package com.yy.hiyo.im.base;

/** A chat session as other modules see it. */
public interface IChatSession {
    /** The other user's uid. */
    long getUid();
}
