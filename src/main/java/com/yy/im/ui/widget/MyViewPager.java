/*
 * Adds its own velocity tracking on top of the pager's touch handling: move events are recorded,
 * and on release a horizontal velocity above both the system minimum and 6000 pixels per second
 * becomes a one-step fake drag in startFling. The parent still handles every touch first.
 */
package com.yy.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.base.logger.MLog;

/**
 * ViewPager that turns a fast horizontal fling into a fake drag to switch pages.
 */
public class MyViewPager extends ViewPager {

    private static final String TAG = "MyViewPager";
    /**
     * Scaled thresholds from ViewConfiguration, in pixels per second; the maximum caps the
     * computed velocity.
     */
    private int mMinimumFlingVelocity;
    private int mMaximumFlingVelocity;
    /**
     * Created on the first down or move, cleared on each down, and released only on cancel; after
     * up it is kept for reuse.
     */
    private VelocityTracker mVelocityTracker;

    public MyViewPager(@NonNull Context context) {
        this(context, null);
    }

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The parent's result is returned unless a fling is started below.
        boolean res = super.onTouchEvent(ev);
        PagerAdapter adapter = getAdapter();
        // With no pages the event is reported as unhandled and nothing is tracked.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The down event itself is not added; only moves feed the tracker.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker != null) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Units of 1000 give pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                    final int initialVelocityX = (int) velocityTracker.getXVelocity();
                    // Example: a release at 7000 px/s passes both tests, while 5000 px/s fails the
                    // fixed 6000 bound even when it is above the system minimum.
                    if ((Math.abs(initialVelocityX) > mMinimumFlingVelocity) && Math.abs(initialVelocityX) > 6000) {
                        startFling(initialVelocityX);
                        res = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = null;
                break;
        }
        return res;
    }

    public void startFling(int initialVelocityX) {
        // A zero velocity does nothing, and so does a refused beginFakeDrag.
        if (initialVelocityX == 0) return;
        if (beginFakeDrag()) {
            // Drags in one step by 40% of the velocity taken as pixels, e.g. 8000 px/s moves 3200
            // px, then endFakeDrag lets the pager settle on a page.
            fakeDragBy(initialVelocityX * 0.4f);
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "initialVelocityX=" + initialVelocityX +
                        ",getCurrentItem=" + getCurrentItem());
            }
            endFakeDrag();
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int result = -1;
        // If the parent throws IndexOutOfBoundsException, the counts are logged and the
        // default order (i itself) is returned instead of propagating the exception.
        try {
            result = super.getChildDrawingOrder(childCount, i);
        } catch (IndexOutOfBoundsException e) {
            String log = "MyViewPager" + " getChildDrawingOrder count:" + childCount + " i:" + i + " ";
            MLog.error(TAG, log + " msg:" + e.getMessage());
            result = i;
        }
        return result;
    }
}
