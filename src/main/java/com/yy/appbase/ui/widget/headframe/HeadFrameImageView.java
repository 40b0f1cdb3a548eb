/*
 * Stacks a round avatar and a frame image, both filling the view, with the frame drawn on top
 * because it is added second. setHeadFrame records whether a frame URL is present, loads or clears
 * the frame image and asks for a new layout. onMeasure then reads that flag to shrink the avatar
 * so the frame surrounds it.
 */
package com.yy.appbase.ui.widget.headframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.appbase.ui.widget.image.CircleImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;

/**
 * A round avatar with an optional head frame (a decoration around it): with a frame the avatar
 * shrinks to the frame's inner 70%, without one it fills the view.
 */
public class HeadFrameImageView extends FrameLayout {
    private static final float AVATAR_SCALE_IN_FRAME = 0.7f;

    private final CircleImageView mAvatar;
    private final RecycleImageView mFrame;
    private boolean mHasFrame;

    public HeadFrameImageView(Context context) {
        this(context, null);
    }

    public HeadFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAvatar = new CircleImageView(context);
        mAvatar.setScaleType(RecycleImageView.ScaleType.CENTER_CROP);
        mFrame = new RecycleImageView(context);
        mFrame.setVisibility(GONE);
        addView(mAvatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CircleImageView getCircleImageView() {
        return mAvatar;
    }

    /** Shows the frame at the URL; an empty URL removes the frame. */
    public void setHeadFrame(String url) {
        // A null URL counts as empty too, so it also removes the frame.
        mHasFrame = !TextUtils.isEmpty(url);
        mFrame.setVisibility(mHasFrame ? VISIBLE : GONE);
        if (mHasFrame) {
            ImageLoader.loadImage(mFrame, url);
        } else {
            mFrame.setImageDrawable(null);
        }
        // Needed because the avatar's size depends on mHasFrame, which only a new measure pass
        // applies.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent pass measures both children to the full view, then the avatar is measured
        // again to exactly 70% of each side. The CENTER gravity it was added with keeps it in the
        // middle: a 100x100 view gives a 70x70 avatar with 15px on every side.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHasFrame) {
            int w = (int) (getMeasuredWidth() * AVATAR_SCALE_IN_FRAME);
            int h = (int) (getMeasuredHeight() * AVATAR_SCALE_IN_FRAME);
            mAvatar.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }
}
