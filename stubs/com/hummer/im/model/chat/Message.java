// Stand-in for the IM SDK (com.hummer.im), which can't be had: a chat message.
package com.hummer.im.model.chat;

import com.hummer.im.model.id.User;

import java.util.UUID;

/** One 1:1 message. A new message gets a random uuid; the server's send time lands in timestamp. */
public final class Message {
    private String mUuid = UUID.randomUUID().toString();
    private User mSender;
    private User mReceiver;
    private long mTimestamp;
    private Content mContent;
    private PushContent mPushContent;

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public User getSender() {
        return mSender;
    }

    public void setSender(User sender) {
        mSender = sender;
    }

    public User getReceiver() {
        return mReceiver;
    }

    public void setReceiver(User receiver) {
        mReceiver = receiver;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public Content getContent() {
        return mContent;
    }

    public void setContent(Content content) {
        mContent = content;
    }

    public PushContent getPushContent() {
        return mPushContent;
    }

    public void setPushContent(PushContent pushContent) {
        mPushContent = pushContent;
    }

    @Override
    public String toString() {
        return "Message{" + mUuid + ", " + mSender + " -> " + mReceiver + ", " + mTimestamp + ", " + mContent + "}";
    }
}
