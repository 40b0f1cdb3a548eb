/*
 * Copies a bbs post's fields into the IM module's quoted-post data.
 */
package com.yy.hiyo.im;

import com.yy.hiyo.bbs.base.bean.postinfo.BasePostInfo;

/** Turns posts into the IM module's quoted-post data. */
public final class IMPostUtils {
    private IMPostUtils() {
    }

    /**
     * Reads each field from post without a null check, so post must not be null; every call
     * returns a new IMPostData.
     */
    public static IMPostData parseToIMPostData(BasePostInfo post) {
        IMPostData data = new IMPostData();
        data.postId = post.postId;
        data.token = post.token;
        data.content = post.content;
        data.imageUrl = post.imageUrl;
        data.creatorUid = post.creatorUid;
        data.creatorNick = post.creatorNick;
        return data;
    }
}
