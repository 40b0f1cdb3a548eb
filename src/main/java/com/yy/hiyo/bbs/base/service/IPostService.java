package com.yy.hiyo.bbs.base.service;

import com.yy.appbase.callback.ICommonCallback;

/** The post module. */
public interface IPostService {
    /**
     * Fetches the current user's posting permission again (such as tag-admin rights), which may
     * have changed; the callback, which may be null, gets the new status.
     */
    void getPermissionStatus(ICommonCallback<Integer> callback);

    /** Likes the post; the callback, which may be null, gets true once the like is stored. */
    void likePost(String postId, ICommonCallback<Boolean> callback);
}
