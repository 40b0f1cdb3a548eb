package com.yy.appbase.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches whether the soft keyboard is up over a view's window: after each layout, the part of
 * the window hidden at the bottom (more than a quarter of the root's height) is taken as the
 * keyboard.
 */
public final class KeyboardHelper {
    private KeyboardHelper() {
    }

    public static void watchKeyboardStatus(View view, OnKeyboardShowListener listener) {
        if (view != null && listener != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    public static void unwatchKeyboardStatus(View view, OnKeyboardShowListener listener) {
        if (view != null && listener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /** Told when the keyboard comes up or goes down (height 0 when down). */
    public abstract static class OnKeyboardShowListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View mView;
        private final Rect mVisible = new Rect();
        private boolean mShowing;

        public OnKeyboardShowListener(View view) {
            mView = view;
        }

        public abstract void onShow(boolean isShowing, int keyboardHeight);

        @Override
        public void onGlobalLayout() {
            View root = mView.getRootView();
            root.getWindowVisibleDisplayFrame(mVisible);
            int hidden = root.getHeight() - mVisible.bottom;
            boolean showing = hidden > root.getHeight() / 4;
            if (showing != mShowing) {
                mShowing = showing;
                onShow(showing, showing ? hidden : 0);
            }
        }
    }
}
