package com.yy.framework.core;

import android.app.Activity;

import com.yy.framework.core.ui.WindowManager;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;

/**
 * What every controller is built with: the Activity, the window manager that shows windows in it
 * and the dialog manager.
 */
public class Environment {
    private final Activity mContext;
    private final WindowManager mWindowManager;
    private final DialogLinkManager mDialogLinkManager;

    public Environment(Activity context, WindowManager windowManager) {
        mContext = context;
        mWindowManager = windowManager;
        mDialogLinkManager = new DialogLinkManager(context);
    }

    public Activity getContext() {
        return mContext;
    }

    public DialogLinkManager getDialogLinkManager() {
        return mDialogLinkManager;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }
}
