package com.yy.im;

import com.yy.hiyo.dyres.api.DResource;

/** Dynamic resources of the chat window's rows. */
public final class DR {
    /** Animation played when the user likes a post from its card. */
    public static final DResource im_post_like = new DResource("im_post_like");

    private DR() {
    }
}
