package com.yy.hiyo.im;

import androidx.lifecycle.Observer;

import com.yy.hiyo.im.base.IChatSession;

import java.util.List;

/** The IM module's data as other modules see it: the list of normal chat sessions. */
public interface IImModuleData {
    /** Delivers the current sessions (if any) and every later change until removed. */
    void observeNormalChatSessionsForever(Observer<List<IChatSession>> observer);

    void removeNormalChatSessionsObserver(Observer<List<IChatSession>> observer);
}
