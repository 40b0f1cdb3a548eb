package com.yy.appbase.kvomodule.callback;

import com.yy.appbase.kvo.FindFriend;

import java.util.List;

/** Result of a suggested-friends load; ctx is the caller's tag, limit the size asked for. */
public interface ILoadFindFriendsData {
    void onLoadSuccess(Object ctx, List<FindFriend> friendList, int inputLimit);

    void onLoadError(Object ctx, int inputLimit, String errMsg, int errCode);

    /** Whether a failed load is to be tried again. */
    boolean onRetry(Object ctx, int inputLimit);
}
