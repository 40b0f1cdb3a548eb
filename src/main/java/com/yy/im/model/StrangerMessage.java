package com.yy.im.model;

import java.util.List;

/** The data of the stranger entrance: the stranger chats folded under it, newest first. */
public class StrangerMessage {
    public final List<ChatSession> chatSessions;

    public StrangerMessage(List<ChatSession> chatSessions) {
        this.chatSessions = chatSessions;
    }
}
