package com.yy.im.model;

/**
 * Where a post notice leads: the post (or the comment postId under the post pPostId) and how the
 * post page should open it. The in-app toast of a post notice carries it.
 */
public class JumpBBSDetailsData {
    /** 1 when the notice is about the post itself (e.g. it names users), 0 for a comment. */
    public final int bbsType;
    public final String pPostId;
    public final String postId;
    public final int postType;
    /** Opened from a notice rather than from a post list. */
    public final boolean fromNotice;
    public final int jumpType;
    public final int pPostSource;
    public final String channelId;
    /** The notice is of notice_type 1. */
    public final boolean isNoticeType;
    public final int pType;

    public JumpBBSDetailsData(int bbsType, String pPostId, String postId, int postType, boolean fromNotice,
                              int jumpType, int pPostSource, String channelId, boolean isNoticeType, int pType) {
        this.bbsType = bbsType;
        this.pPostId = pPostId;
        this.postId = postId;
        this.postType = postType;
        this.fromNotice = fromNotice;
        this.jumpType = jumpType;
        this.pPostSource = pPostSource;
        this.channelId = channelId;
        this.isNoticeType = isNoticeType;
        this.pType = pType;
    }
}
