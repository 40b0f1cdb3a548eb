package com.yy.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.im.R;

import java.util.List;

/**
 * The avatar of a session row: one image filling the view, or (several) up to four images in a
 * two-by-two grid. Each shows the default drawable (the view's own when 0) while it loads or when
 * its URL is empty.
 */
public class MutipleAvatarView extends YYFrameLayout {
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MULTIPLE = 2;
    private static final int MAX = 4;

    private int mShown;

    public MutipleAvatarView(Context context) {
        super(context);
    }

    public MutipleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the URLs as the type says (TYPE_MULTIPLE: the grid); null or empty shows the default. */
    public void setAvatars(List<String> urls, int avatarType, int defaultRes) {
        int placeholder = defaultRes != 0 ? defaultRes : R.drawable.im_session_avatar_default;
        int count = urls == null || urls.isEmpty() ? 1 : avatarType == TYPE_MULTIPLE ? Math.min(urls.size(), MAX) : 1;
        while (getChildCount() < count) {
            RecycleImageView image = new RecycleImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ImageView image = (ImageView) getChildAt(i);
            image.setVisibility(i < count ? View.VISIBLE : View.GONE);
            if (i < count) {
                ImageLoader.loadImage(image, urls == null || urls.isEmpty() ? null : urls.get(i), placeholder);
            }
        }
        if (mShown != count) {
            mShown = count;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int cell = mShown > 1 ? 2 : 1;
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() / cell, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() / cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int cell = mShown > 1 ? 2 : 1;
        int w = (right - left) / cell;
        int h = (bottom - top) / cell;
        for (int i = 0; i < getChildCount(); i++) {
            int x = (i % cell) * w;
            int y = (i / cell) * h;
            getChildAt(i).layout(x, y, x + w, y + h);
        }
    }
}
