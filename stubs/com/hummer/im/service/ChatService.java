// Stand-in for the IM SDK (com.hummer.im), which can't be had: the chat service.
package com.hummer.im.service;

import com.hummer.im.HMR;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.id.User;

/** Sends and revokes 1:1 messages and hands received ones and revokes to listeners. */
public interface ChatService {
    interface MessageListener {
        void beforeSendingMessage(Message message);

        void afterSendingMessage(Message message);

        void beforeReceivingMessage(Message message);

        void afterReceivingMessage(Message message);

        void onRevokeMessage(Message message);
    }

    /** Sender defaults to HMR.getMe(); on success the message carries the server's send time. */
    void send(Message message, HMR.Completion completion);

    /** Revokes message.getUuid() for its receiver. */
    void revoke(Message message, HMR.Completion completion);

    /** target null: every conversation; otherwise only messages with that peer. */
    void addMessageListener(User target, MessageListener listener);
}
