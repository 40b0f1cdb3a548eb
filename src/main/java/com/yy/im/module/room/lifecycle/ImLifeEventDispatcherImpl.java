package com.yy.im.module.room.lifecycle;

import java.util.ArrayList;
import java.util.List;

/** Tells the parts of one chat window that the user sent something in it. */
public class ImLifeEventDispatcherImpl {
    /** Told of each message the user sends in the chat. */
    public interface OnSendMsgListener {
        void onSendMsgEvent(long toUid, String content);
    }

    private final List<OnSendMsgListener> mListeners = new ArrayList<>();

    public void addSendMsgListener(OnSendMsgListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSendMsgListener(OnSendMsgListener listener) {
        mListeners.remove(listener);
    }

    public void onSendMsgEvent(long toUid, String content) {
        for (OnSendMsgListener listener : new ArrayList<>(mListeners)) {
            listener.onSendMsgEvent(toUid, content);
        }
    }
}
