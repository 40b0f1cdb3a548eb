// Stand-in for the IM SDK (com.hummer.im), which can't be had: a message's offline push text.
package com.hummer.im.model.chat;

/** What the system push shows for a message when the receiver is offline. */
public final class PushContent {
    private final String mTitle;
    private final String mContent;
    private final byte[] mPayload;
    private final String mIconUrl;

    public PushContent(String title, String content, byte[] payload, String iconUrl) {
        mTitle = title;
        mContent = content;
        mPayload = payload;
        mIconUrl = iconUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}
