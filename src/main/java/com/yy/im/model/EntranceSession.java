package com.yy.im.model;

import com.yy.base.utils.ResourceUtils;

import java.util.List;

/**
 * A row that folds a list of sessions (newest first) under a fixed id: the newest one's avatar,
 * text and time, and the sum of their unread counts.
 */
abstract class EntranceSession extends ChatSession<List<ChatSession>> {
    EntranceSession(int type, List<ChatSession> sessions) {
        super(type, sessions);
    }

    abstract String entranceId();

    abstract int titleRes();

    @Override
    public void initial() {
        setSessionId(entranceId());
        setTitle(ResourceUtils.getString(titleRes()));
        List<ChatSession> sessions = getLastMessage();
        int unread = 0;
        for (ChatSession session : sessions) {
            unread += session.getUnReadCounts();
        }
        setUnReadCounts(unread);
        if (!sessions.isEmpty()) {
            ChatSession first = sessions.get(0);
            setAvatarUrls(first.getAvatarUrls());
            setSubTitle(first.getSubTitle());
            setTime(first.getTimestamp());
        }
    }
}
