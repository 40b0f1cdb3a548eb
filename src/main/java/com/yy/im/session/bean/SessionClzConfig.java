package com.yy.im.session.bean;

import com.yy.im.model.ChatSession;

/** The session type a presenter owns, the data its sessions are built from and their class. */
public class SessionClzConfig {
    private final int sessionType;
    private final Class<?> dataClass;
    private final Class<? extends ChatSession> sessionClass;

    public SessionClzConfig(int sessionType, Class<?> dataClass, Class<? extends ChatSession> sessionClass) {
        this.sessionType = sessionType;
        this.dataClass = dataClass;
        this.sessionClass = sessionClass;
    }

    public int getSessionType() {
        return sessionType;
    }

    public Class<?> getDataClass() {
        return dataClass;
    }

    public Class<? extends ChatSession> getSessionClass() {
        return sessionClass;
    }
}
