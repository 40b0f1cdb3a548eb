package com.yy.im.model;

import com.yy.appbase.data.ImMessageDBBean;

/** A chat with one of the app's own accounts (official, system, customer service; type 1). */
public class PublicChatSession extends UserChatSession {
    public PublicChatSession(ImMessageDBBean msg) {
        super(1, msg);
    }
}
