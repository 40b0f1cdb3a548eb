package com.yy.framework.core.ui.dialog.frame;

import android.content.Context;

/** Shows the app's dialogs in the Activity, one at a time. */
public class DialogLinkManager {
    private final Context mContext;

    public DialogLinkManager(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
