/*
 * Lays out a horizontal bar of three children: a 48dp square left button, a title that takes the
 * remaining width, and a 48dp square right button. Both buttons start hidden, and each appears
 * only once its setter gives it an icon and a click listener; the title can be set at any time.
 */
package com.yy.appbase.ui.widget.bar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.utils.ResolutionUtils;

/** A title bar: an optional back-style button and a title on the left, an optional button on the right. */
public class SimpleTitleBar extends LinearLayout {
    private final ImageView mLeftBtn;
    private final TextView mLeftTitle;
    private final ImageView mRightBtn;

    public SimpleTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ResolutionUtils.dip2Px(48);
        int padding = ResolutionUtils.dip2Px(12);
        mLeftBtn = new ImageView(context);
        mLeftBtn.setPadding(padding, padding, padding, padding);
        // GONE, not INVISIBLE, so until setLeftBtn runs the button takes no space and the title
        // starts at the bar's edge.
        mLeftBtn.setVisibility(GONE);
        mLeftTitle = new TextView(context);
        mLeftTitle.setTextSize(18);
        mLeftTitle.setTextColor(Color.BLACK);
        mLeftTitle.setPaddingRelative(padding, 0, padding, 0);
        mLeftTitle.setSingleLine(true);
        mRightBtn = new ImageView(context);
        mRightBtn.setPadding(padding, padding, padding, padding);
        mRightBtn.setVisibility(GONE);
        addView(mLeftBtn, new LayoutParams(size, size));
        // Width 0 with weight 1 makes the title fill whatever the two buttons leave, so a long
        // single-line title is cut off instead of pushing the right button out.
        addView(mLeftTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightBtn, new LayoutParams(size, size));
    }

    public void setLeftTitle(String title) {
        mLeftTitle.setText(title);
    }

    public void setLeftBtn(int iconRes, OnClickListener listener) {
        mLeftBtn.setImageResource(iconRes);
        mLeftBtn.setOnClickListener(listener);
        mLeftBtn.setVisibility(VISIBLE);
    }

    public void setRightBtn(int iconRes, OnClickListener listener) {
        mRightBtn.setImageResource(iconRes);
        mRightBtn.setOnClickListener(listener);
        mRightBtn.setVisibility(VISIBLE);
    }
}
