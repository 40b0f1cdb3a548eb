// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which can't be had.
package com.scwang.smartrefresh.layout.api;

/** A container that the user pulls to refresh or to load more; its owner ends each run. */
public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
