package com.yy.appbase.service.home;

import androidx.lifecycle.LiveData;

/** The home page and its tabs. */
public interface IHomeService {
    LiveData<IMainPageState> currentPageState();

    PageType getCurrentPageType();

    /** Switches to the discovery tab on the given sub-page. */
    void toDiscover(DiscoverPageType type);
}
