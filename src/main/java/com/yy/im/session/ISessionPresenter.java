package com.yy.im.session;

import android.view.View;

import com.yy.framework.core.Environment;
import com.yy.im.localpush.ImLocalPushPresenter;
import com.yy.im.model.ChatSession;
import com.yy.im.model.GamePushChatSession;
import com.yy.im.session.bean.SessionClzConfig;
import com.yy.im.session.bean.SessionConfig;

import java.util.List;

/**
 * Owns one kind of row of the Messages tab: it makes and updates its sessions from what it hears
 * and handles taps on them. The IM module starts it and keeps the sessions it hands over.
 */
public interface ISessionPresenter {
    void start(Environment environment, ISessionCallback callback);

    SessionConfig getSessionConfig();

    /** The session type this presenter owns, and the classes of its data and sessions. */
    SessionClzConfig getSessionClzConfig();

    /** The user whose profile a session of this kind shows; 0 for none. */
    long getUserUid(ChatSession session);

    /** from: the list the row is in (1: the Messages tab). */
    void handleClickItem(ChatSession session, View view, int position, int from);

    void handleLongClickItem(ChatSession session, View view, int position, int from);

    /** What the IM module offers its presenters. */
    interface ISessionCallback {
        /** Stores a new or changed session and refreshes the lists. */
        void updateNormalSession(ChatSession session);

        /** The session with this id, entrances included; null when there is none. */
        ChatSession getTargetSession(String sessionId);

        ImLocalPushPresenter getImLocalPushPresenter();

        /** The game push sessions held now. */
        List<GamePushChatSession> getLocalGamePushSession();
    }
}
