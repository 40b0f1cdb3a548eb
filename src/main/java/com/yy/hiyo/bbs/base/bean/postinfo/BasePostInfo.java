package com.yy.hiyo.bbs.base.bean.postinfo;

import java.io.Serializable;

/** A post as the post module hands it to other pages (it can travel in a Bundle). */
public class BasePostInfo implements Serializable {
    public String postId;
    /** The server's token of the post, sent back with actions on it. */
    public String token;
    public String content;
    /** The first image, "" when none. */
    public String imageUrl;
    public long creatorUid;
    public String creatorNick;
}
