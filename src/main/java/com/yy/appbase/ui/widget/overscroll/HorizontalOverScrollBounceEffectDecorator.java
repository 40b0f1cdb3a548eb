/*
 * Watches the touches of a RecyclerView and, when a finger drags past the left or right edge,
 * moves the whole list sideways with setTranslationX instead of letting it scroll. The state goes
 * from idle to dragging at the start or end side, then to bouncing back on release, and back to
 * idle when the animation reaches 0. Every change of offset passes through update, which moves the
 * view and tells the listener. Returning false from the touch handler leaves the event to the
 * list; returning true keeps it.
 */
package com.yy.appbase.ui.widget.overscroll;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Horizontal elastic over-scroll for a RecyclerView: a drag past either edge shifts the list by a
 * third of the finger's travel, and on release the list slides back.
 */
public class HorizontalOverScrollBounceEffectDecorator implements IOverScrollDecor, View.OnTouchListener {
    private static final float DRAG_RATIO = 3f;
    private static final long BOUNCE_BACK_MS = 300;

    private final RecyclerViewOverScrollDecorAdapter mAdapter;
    private IOverScrollUpdateListener mListener;
    private int mMaxLeftSlideDistance;
    private float mLastX = Float.NaN;
    private float mOffset;
    private int mState = STATE_IDLE;

    public HorizontalOverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter adapter) {
        mAdapter = adapter;
        adapter.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This replaces any touch listener the list already had, and the built-in edge glow is
        // turned off so only this effect shows.
        adapter.getView().setOnTouchListener(this);
    }

    @Override
    public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void setMaxLeftSlideDistance(int distance) {
        mMaxLeftSlideDistance = distance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                return onMove(event.getX());
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastX = Float.NaN;
                if (mState == STATE_DRAG_START_SIDE || mState == STATE_DRAG_END_SIDE) {
                    bounceBack();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean onMove(float x) {
        // With no ACTION_DOWN seen since the last release, or while the list animates back, the
        // move only records x and the list keeps the event.
        if (Float.isNaN(mLastX) || mState == STATE_BOUNCE_BACK) {
            mLastX = x;
            return false;
        }
        float dx = x - mLastX;
        mLastX = x;
        if (mState == STATE_IDLE) {
            if (dx > 0 && mAdapter.isAtLeftEdge()) {
                mState = STATE_DRAG_START_SIDE;
            } else if (dx < 0 && mAdapter.isAtRightEdge()) {
                mState = STATE_DRAG_END_SIDE;
            } else {
                return false;
            }
        }
        // The list moves a third of the finger's travel: at the left edge, a 90px drag to the
        // right gives an offset of +30.
        float offset = mOffset + dx / DRAG_RATIO;
        if (mState == STATE_DRAG_START_SIDE ? offset <= 0 : offset >= 0) {
            // Dragged back past the resting place: the list scrolls normally again.
            mState = STATE_IDLE;
            update(0);
            return false;
        }
        // Only a leftward (negative) offset is capped: with a cap of 100, an offset of -120
        // becomes -100.
        if (mMaxLeftSlideDistance > 0 && offset < -mMaxLeftSlideDistance) {
            offset = -mMaxLeftSlideDistance;
        }
        update(offset);
        return true;
    }

    private void bounceBack() {
        mState = STATE_BOUNCE_BACK;
        ValueAnimator bounceBack = ValueAnimator.ofFloat(mOffset, 0f);
        bounceBack.setDuration(BOUNCE_BACK_MS);
        bounceBack.setInterpolator(new DecelerateInterpolator());
        bounceBack.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // The animation ends exactly on its end value 0f, so the last frame sets the state
            // back to idle before update reports it.
            if (value == 0f) {
                mState = STATE_IDLE;
            }
            update(value);
        });
        bounceBack.start();
    }

    private void update(float offset) {
        mOffset = offset;
        mAdapter.getView().setTranslationX(offset);
        if (mListener != null) {
            mListener.onOverScrollUpdate(this, mState, offset);
        }
    }
}
