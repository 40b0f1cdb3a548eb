package com.yy.framework.core.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-screen page in the window stack. Its content goes into the base layer; the window tells
 * its UICallBacks when it is attached, shown, hidden and detached.
 */
public abstract class AbstractWindow extends FrameLayout {
    private final UICallBacks mCallBacks;
    private final String mName;
    private final FrameLayout mBaseLayer;
    private int mWindowType;
    private int mSoftInputMode;

    public AbstractWindow(Context context, UICallBacks callBacks, String name) {
        super(context);
        mCallBacks = callBacks;
        mName = name;
        mBaseLayer = new FrameLayout(context);
        addView(mBaseLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getName() {
        return mName;
    }

    public ViewGroup getBaseLayer() {
        return mBaseLayer;
    }

    public int getWindowType() {
        return mWindowType;
    }

    public void setWindowType(int windowType) {
        mWindowType = windowType;
    }

    public int getSoftInputMode() {
        return mSoftInputMode;
    }

    public void setSoftInputMode(int softInputMode) {
        mSoftInputMode = softInputMode;
    }

    public boolean isTranslucentBar() {
        return false;
    }

    public boolean isDarkMode() {
        return false;
    }

    public UICallBacks getCallBacks() {
        return mCallBacks;
    }

    /** Called by the window manager once the window is in the stack. */
    public void onAttach() {
        if (mCallBacks != null) {
            mCallBacks.onWindowAttach(this);
        }
    }

    /** Called by the window manager when the window leaves the stack. */
    public void onDetached() {
        if (mCallBacks != null) {
            mCallBacks.onWindowDetach(this);
        }
    }

    /** Called when the window becomes the top one. */
    public void onShown() {
        if (mCallBacks != null) {
            mCallBacks.onWindowShown(this);
        }
    }

    /** Called when another window covers this one or it leaves the stack. */
    public void onHidden() {
        if (mCallBacks != null) {
            mCallBacks.onWindowHidden(this);
        }
    }
}
