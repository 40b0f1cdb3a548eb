/*
 * Builds a menu at the bottom of the screen inside a Dialog that DialogLinkManager creates. Each
 * ButtonItem becomes one full-width row in a white vertical list, and the cancel flags come from
 * the constructor.
 */
package com.yy.framework.core.ui.dialog.popmenu;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.utils.ResolutionUtils;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;

import java.util.List;

/** A menu of buttons at the bottom of the screen; a tap closes it and runs the button's action. */
public class PopupMenuDialog implements BaseDialog {
    private final List<ButtonItem> mItems;
    private final boolean mCancelable;
    private final boolean mCanceledOnTouchOutside;

    public PopupMenuDialog(List<ButtonItem> items, boolean cancelable, boolean canceledOnTouchOutside) {
        mItems = items;
        mCancelable = cancelable;
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void init(Dialog dialog) {
        LinearLayout list = new LinearLayout(dialog.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Every row gets the same pixel height from dip2Px(52). An empty item list gives an empty
        // menu.
        int height = ResolutionUtils.dip2Px(52);
        for (ButtonItem item : mItems) {
            TextView button = new TextView(dialog.getContext());
            button.setText(item.text);
            button.setTextSize(16);
            button.setTextColor(Color.BLACK);
            button.setGravity(Gravity.CENTER);
            // Dismiss runs before the item's action, so anything the action opens appears after
            // the menu is gone. A null listener just closes the menu.
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (item.listener != null) {
                    item.listener.onClick();
                }
            });
            list.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // requestWindowFeature must come before setContentView, because Android rejects it once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(list);
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, bottom gravity, full width and wrapped height pin
            // the white list to the bottom edge of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
