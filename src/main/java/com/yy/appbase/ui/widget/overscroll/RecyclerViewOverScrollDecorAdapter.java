package com.yy.appbase.ui.widget.overscroll;

import androidx.recyclerview.widget.RecyclerView;

/** Tells a horizontal over-scroll effect whether its RecyclerView stands at its left or right edge. */
public class RecyclerViewOverScrollDecorAdapter {
    private final RecyclerView mRecyclerView;

    public RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    RecyclerView getView() {
        return mRecyclerView;
    }

    /** The list cannot scroll further to the left. */
    boolean isAtLeftEdge() {
        return !mRecyclerView.canScrollHorizontally(-1);
    }

    /** The list cannot scroll further to the right. */
    boolean isAtRightEdge() {
        return !mRecyclerView.canScrollHorizontally(1);
    }
}
