package com.yy.framework.core.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/** Screen facts that views placed over the windows need. */
public final class DeviceManager {
    private DeviceManager() {
    }

    /**
     * Moves a view shown over the windows (a toast at the top) below the status bar when the
     * Activity draws under it (translucent status bar); otherwise the view stays where it is.
     */
    public static void fullScreenOffsetView(Context context, View view) {
        if (!(context instanceof Activity) || view == null) {
            return;
        }
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        boolean underStatusBar = (flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)) != 0;
        view.setTranslationY(underStatusBar ? getStatusBarHeight(context) : 0);
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
