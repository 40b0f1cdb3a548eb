package com.yy.appbase.service;

/** The IM SDK transport of chat messages for the current user. */
public interface ICIMService {
    /** Whether the IM SDK is open for this user, so that messages go through it. */
    boolean isOpened();
}
