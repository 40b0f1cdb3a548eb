// Stand-in for the IM SDK (com.hummer.im), which can't be had: the notification content.
package com.hummer.im.model.chat.contents;

import com.hummer.im.model.chat.Content;

/** An opaque notification payload (wire type 1), as group system messages carry. */
public final class Notification extends Content {
    public static final Codec CODEC = new Codec() {
        @Override
        public int type() {
            return 1;
        }

        @Override
        public Class<? extends Content> contentClass() {
            return Notification.class;
        }

        @Override
        public byte[] encode(Content content) {
            return ((Notification) content).mData;
        }

        @Override
        public Content decode(byte[] data) {
            return new Notification(data);
        }
    };

    private final byte[] mData;

    public Notification(byte[] data) {
        mData = data;
    }

    public byte[] getNotification() {
        return mData;
    }

    @Override
    public String toString() {
        return "Notification{" + mData.length + " bytes}";
    }
}
