package com.yy.framework.core.ui;

import android.content.Context;

/** The plain window that pages extend. */
public class DefaultWindow extends AbstractWindow {
    public DefaultWindow(Context context, UICallBacks callBacks, String name) {
        super(context, callBacks, name);
    }
}
