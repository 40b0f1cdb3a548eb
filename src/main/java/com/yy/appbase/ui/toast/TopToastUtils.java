package com.yy.appbase.ui.toast;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;

/** Toasts shown as a coloured strip at the top of the screen. */
public final class TopToastUtils {
    private TopToastUtils() {
    }

    /**
     * Shows the text on the background colour for the duration (Toast.LENGTH_SHORT or
     * LENGTH_LONG); with showIcon a warning icon stands before the text.
     */
    public static void showToast(String text, int duration, int bgColor, boolean showIcon) {
        Context context = RuntimeContext.sApplicationContext;
        int padding = ResolutionUtils.dip2Px(12);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(bgColor);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        if (showIcon) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.ic_dialog_alert, 0, 0, 0);
            view.setCompoundDrawablePadding(padding / 2);
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }

    /** An error toast: the text on the error colour, with the warning icon. */
    public static void showErrorToast(String text, int duration) {
        showToast(text, duration, ResourceUtils.getColor(R.color.error_toast_bg), true);
    }
}
