package com.yy.appbase.kvomodule.module;

import android.util.SparseIntArray;

import androidx.lifecycle.MutableLiveData;

import com.yy.appbase.kvomodule.IKvoModule;

import java.util.List;

/**
 * The IM data module: the chat sessions of the Messages tab and their sub-lists (strangers, game
 * public accounts, official accounts), kept as observable lists of session objects, and the unread
 * counts. Its module data holds the observable unread totals.
 */
public interface ImModule extends IKvoModule {
    MutableLiveData<? extends List<?>> getNormalChatSessions();

    MutableLiveData<? extends List<?>> getStrangerSessions();

    MutableLiveData<? extends List<?>> getGamePublicChatSessions();

    MutableLiveData<? extends List<?>> getOfficialAccountChatSessions();

    /** Stores a new or changed session and refreshes the lists. */
    void updateSession(Object session);

    /** Marks the session read and refreshes the lists. */
    void updateSession(String sessionId);

    void deleteSession(String sessionId);

    /** Hands the sessions that the filter accepts to the callback. */
    void getMatchSessions(SessionFilter filter, SessionsCallback callback);

    /** Session type to the layout of its row, for the list of the given page (1: Messages tab). */
    SparseIntArray getSessionMsgUIMapper(int page);

    int getMessageListCount();

    int getUnreadMessageCount();

    int getUnreadRedCount();

    /** A session list window was shown or hidden. */
    void onShow();

    void onHide();

    /** The Messages tab was shown or hidden. */
    void onPageShow();

    void onPageHide();

    interface SessionFilter {
        boolean match(Object session);
    }

    interface SessionsCallback {
        void onResult(List<?> sessions);
    }
}
