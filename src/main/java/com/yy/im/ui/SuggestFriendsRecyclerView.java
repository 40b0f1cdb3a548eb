package com.yy.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.base.memoryrecycle.views.YYRecyclerView;

/**
 * The horizontal strip of suggested friends inside the vertical session list: a sideways drag
 * scrolls the strip, an upward or downward one is left to the list.
 */
public class SuggestFriendsRecyclerView extends YYRecyclerView {
    private float mDownX;
    private float mDownY;

    public SuggestFriendsRecyclerView(Context context) {
        super(context);
    }

    public SuggestFriendsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
