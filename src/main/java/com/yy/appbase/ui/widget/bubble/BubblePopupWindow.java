package com.yy.appbase.ui.widget.bubble;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yy.base.utils.ResolutionUtils;

/** A tip shown as a rounded bubble around its content; a touch outside closes it. */
public class BubblePopupWindow extends PopupWindow {
    public BubblePopupWindow(View content, int bubbleColor) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(bubbleColor);
        bubble.setCornerRadius(ResolutionUtils.dip2Px(8));
        setBackgroundDrawable(bubble);
        setOutsideTouchable(true);
    }
}
