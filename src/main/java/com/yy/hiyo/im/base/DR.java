package com.yy.hiyo.im.base;

import com.yy.hiyo.dyres.api.DResource;

/** Dynamic resources of the IM module. */
public final class DR {
    /** Badge animation: the chat partner is in a voice room. */
    public static final DResource profile_page_in_chat_room = new DResource("profile_page_in_chat_room");

    private DR() {
    }
}
