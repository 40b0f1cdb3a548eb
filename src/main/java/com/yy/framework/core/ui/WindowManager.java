/*
 * Keeps the Activity's window stack in a list whose last entry is the top, shown window, and
 * mirrors it as children of the window layer. Pushing hides the covered window and tells it, then
 * attaches and shows the new one. Popping tells the removed window it is hidden (only if it was on
 * top) and detached, then shows the window beneath. Views in the ext layer cover every window.
 */
package com.yy.framework.core.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The window stack of the Activity: the top window is the one shown. Views added to the ext layer
 * (toasts, float notices) lie above every window.
 */
public class WindowManager {
    private final FrameLayout mWindowLayer;
    private final FrameLayout mExtLayer;
    private final List<AbstractWindow> mStack = new ArrayList<>();

    /**
     * The window layer is added before the ext layer, and a FrameLayout draws later children on
     * top, so ext views stay above all windows.
     */
    public WindowManager(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        mWindowLayer = new FrameLayout(activity);
        mExtLayer = new FrameLayout(activity);
        root.addView(mWindowLayer, match());
        root.addView(mExtLayer, match());
        activity.setContentView(root);
    }

    private static FrameLayout.LayoutParams match() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public AbstractWindow getCurrentWindow() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /**
     * A window already in the stack is ignored, so a second push can't put it in twice. The
     * covered window is set GONE before its onHidden call.
     */
    public void pushWindow(AbstractWindow window, boolean animated) {
        if (mStack.contains(window)) {
            return;
        }
        AbstractWindow covered = getCurrentWindow();
        if (covered != null) {
            covered.setVisibility(View.GONE);
            covered.onHidden();
        }
        mStack.add(window);
        mWindowLayer.addView(window, match());
        window.onAttach();
        window.onShown();
    }

    public void popWindow(boolean animated) {
        AbstractWindow top = getCurrentWindow();
        if (top != null) {
            popWindow(animated, top);
        }
    }

    public void popWindow(boolean animated, AbstractWindow window) {
        if (!mStack.contains(window)) {
            return;
        }
        // Only the top window gets onHidden here, because a lower one was already told when it was
        // covered. For example, with stack [home, A, B], popping A only detaches A, and B stays
        // shown.
        boolean wasTop = window == getCurrentWindow();
        mStack.remove(window);
        mWindowLayer.removeView(window);
        if (wasTop) {
            window.onHidden();
        }
        window.onDetached();
        AbstractWindow top = getCurrentWindow();
        if (wasTop && top != null) {
            top.setVisibility(View.VISIBLE);
            top.onShown();
        }
    }

    public void addExtLayerContent(View view) {
        // A view that already has a parent is left alone, since adding it again would throw.
        if (view.getParent() == null) {
            mExtLayer.addView(view);
        }
    }

    public void removeExtLayerContent(View view) {
        mExtLayer.removeView(view);
    }
}
