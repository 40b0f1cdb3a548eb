package com.yy.im.friend;

import android.content.Context;

/** A fans or following tab as its host sees it: the page it makes and the list it loads. */
public interface IFanFollowPresenter {
    void setCallback(IFanFollowCallback callback);

    /** Makes the tab's page; isShowContainer true leaves out the page's header. */
    AbsFanFollowPage createPage(Context context, boolean isShowContainer);

    /** Loads the first page of the list again. */
    void request();

    void loadMore();

    /** The page is on screen again; online states are followed again. */
    void attach();

    void detach();

    boolean canShow(boolean request);

    /** The tab's red-point count; below 0 when the tab has none. */
    int redCount();

    void selectTab(boolean isDelay);

    /** First load when the tab is shown. */
    void initData();
}
