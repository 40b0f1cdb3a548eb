package com.yy.hiyo.relation.base.fans;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.data.PageData;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.hiyo.relation.base.IBooleanCallback;

/** A paged list of one user's fans (or of the users they follow), with its follow button. */
public interface IFansModel {
    /**
     * Loads the first page again. saveTimestamp marks the list as seen now, so rows after it
     * count as new next time.
     */
    void listRefresh(ICommonCallback<PageData<FansUserDetails>> callback, boolean saveTimestamp);

    void listNextPage(ICommonCallback<PageData<FansUserDetails>> callback);

    /**
     * The follow button of a row: follows the user, or after a confirm dialog unfollows them. The
     * callback (may be null) gets whether the current user follows them afterwards.
     */
    void onFansStatusClicked(DialogLinkManager dialogLinkManager, FansUserDetails details, IBooleanCallback callback);
}
