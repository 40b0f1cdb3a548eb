package com.yy.im;

/** The backgrounds of the chat rows that the other user sent. */
public final class ImResourceManager {
    public static final ImResourceManager INSTANCE = new ImResourceManager();

    private ImResourceManager() {
    }

    /** The bubble of a message from the other user. */
    public int getImOtherBackground() {
        return R.drawable.bg_im_other_bubble;
    }

    /** The card of a room invite from the other user. */
    public int getChannelInviteOtherBackground() {
        return R.drawable.bg_im_channel_invite_other;
    }
}
