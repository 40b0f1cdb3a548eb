package com.yy.im.ui.widget.overScroll;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.base.utils.ResolutionUtils;

/**
 * Spacing of the one-row game bar: 10 dp between cells, 15 dp before the first; focus style (the
 * bar drawn as a padded card) leaves out the leading space.
 */
public class ImGameListItemDecoration extends RecyclerView.ItemDecoration {
    private boolean mIsFocusStyle;

    public ImGameListItemDecoration(boolean isFocusStyle) {
        mIsFocusStyle = isFocusStyle;
    }

    public void setIsFocusStyle(boolean isFocusStyle) {
        mIsFocusStyle = isFocusStyle;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        boolean first = parent.getChildAdapterPosition(view) == 0;
        int start = first ? (mIsFocusStyle ? 0 : ResolutionUtils.dip2Px(15f)) : ResolutionUtils.dip2Px(10f);
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(0, 0, start, 0);
        } else {
            outRect.set(start, 0, 0, 0);
        }
    }
}
