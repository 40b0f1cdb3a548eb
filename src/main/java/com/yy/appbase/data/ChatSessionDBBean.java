package com.yy.appbase.data;

/** The stored row of a chat session in the Messages tab. */
public class ChatSessionDBBean extends DBBean {
    private String sessionId;
    private int unreadCount;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
