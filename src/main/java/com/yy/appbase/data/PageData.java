package com.yy.appbase.data;

import java.util.List;

/** One page of a paged list: its rows, the total count and whether a next page exists. */
public class PageData<T> {
    public final List<T> data;
    public final int total;
    private final boolean hasNextPage;

    public PageData(List<T> data, int total, boolean hasNextPage) {
        this.data = data;
        this.total = total;
        this.hasNextPage = hasNextPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
