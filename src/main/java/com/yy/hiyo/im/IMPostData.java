package com.yy.hiyo.im;

/** A post quoted at the top of a 1:1 chat opened from it. */
public class IMPostData {
    public String postId;
    public String token;
    public String content;
    public String imageUrl;
    public long creatorUid;
    public String creatorNick;
}
