/*
 * A self-reposting runnable records the start time of a new circle each second while running, and
 * onDraw turns every start time into a circle whose radius and transparency follow its age. start
 * launches the runnable once, and stop or detaching from the window cancels it and drops all
 * circles. onDraw asks to be redrawn about every 16 ms while any circle is alive, dropping each
 * circle once its age reaches the duration.
 */
package com.yy.appbase.ui.widget.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Circles that spread from the initial radius to the edge of the view and fade out, one new
 * circle a second while started (e.g. around the avatar of a user who is speaking).
 */
public class WaveView extends View {
    private static final long WAVE_INTERVAL_MS = 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times in ms of the circles still alive, oldest first.
     */
    private final List<Long> mWaveStarts = new ArrayList<>();
    private long mDuration = 2000;
    private int mInitialRadius;
    private Interpolator mInterpolator = new LinearInterpolator();
    private boolean mRunning;

    private final Runnable mCreateWave = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                mWaveStarts.add(System.currentTimeMillis());
                invalidate();
                postDelayed(this, WAVE_INTERVAL_MS);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How long one circle takes to spread out, in ms. */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setInitialRadius(int radius) {
        mInitialRadius = radius;
    }

    public void start() {
        // The guard keeps a second start from posting a second chain of the runnable, which would
        // double the rate of circles.
        if (!mRunning) {
            mRunning = true;
            mCreateWave.run();
        }
    }

    /** Stops at once, clearing the circles on screen. */
    public void stop() {
        mRunning = false;
        removeCallbacks(mCreateWave);
        mWaveStarts.clear();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the posted runnable so it stops adding circles once the view is off the window.
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // The paint's own alpha is the base for every circle and is put back after the loop, since
        // each circle changes it.
        int alpha = mPaint.getAlpha();
        Iterator<Long> it = mWaveStarts.iterator();
        while (it.hasNext()) {
            // Age over duration: with the default 2000 ms, a circle 500 ms old is at 0.25. With
            // the linear interpolator, paint alpha 255 and radii from 20 to 100, it draws at alpha
            // 191 and radius 40.
            float percent = (now - it.next()) / (float) mDuration;
            if (percent >= 1f) {
                it.remove();
                continue;
            }
            float progress = mInterpolator.getInterpolation(percent);
            mPaint.setAlpha((int) (alpha * (1f - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    mInitialRadius + (maxRadius - mInitialRadius) * progress, mPaint);
        }
        mPaint.setAlpha(alpha);
        if (!mWaveStarts.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
