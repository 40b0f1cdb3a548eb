package com.yy.im;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.yy.appbase.im.SessionUnread;
import com.yy.base.event.kvo.KvoSource;
import com.yy.hiyo.im.IImModuleData;
import com.yy.hiyo.im.base.IChatSession;
import com.yy.im.model.ChatSession;

import java.util.List;

/**
 * The observable data of the IM module: the rows of the Messages tab and the unread totals, the
 * normal list's (entrances included), the stranger chats' and the official accounts'.
 */
public class ImModuleData extends KvoSource implements IImModuleData {
    public final SessionUnread mNormalSessionUnread = new SessionUnread();
    public final SessionUnread mStrangerSessionUnread = new SessionUnread();
    public final SessionUnread mOfficialAccountSessionUnread = new SessionUnread();
    /** The rows of the Messages tab, newest first. */
    public final MutableLiveData<List<ChatSession>> mNormalSessions = new MutableLiveData<>();

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void observeNormalChatSessionsForever(Observer<List<IChatSession>> observer) {
        ((MutableLiveData) mNormalSessions).observeForever(observer);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void removeNormalChatSessionsObserver(Observer<List<IChatSession>> observer) {
        ((MutableLiveData) mNormalSessions).removeObserver(observer);
    }
}
