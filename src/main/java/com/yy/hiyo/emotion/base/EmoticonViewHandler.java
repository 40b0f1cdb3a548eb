package com.yy.hiyo.emotion.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches an input bar between its soft keyboard and its emoticon panel, so that at most one of
 * them shows, and tells its callbacks before and after each switch.
 */
public class EmoticonViewHandler {
    private final List<EmoticonHandlerCallback> mCallbacks = new ArrayList<>();
    private EditText mEditText;
    private View mEmoticonView;

    /** owner is the input bar the handler works for. */
    public EmoticonViewHandler(EmotionHandlerDelegate owner) {
    }

    public void addEmoticonHandlerCallback(EmoticonHandlerCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Typing goes to editText. A touch on it that touchListener does not consume brings up the
     * keyboard, closing the panel first.
     */
    public void attachEditText(EditText editText, View.OnTouchListener touchListener) {
        mEditText = editText;
        editText.setOnTouchListener((v, event) -> {
            if (touchListener != null && touchListener.onTouch(v, event)) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (EmoticonHandlerCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.beforeInputShow();
                }
                hideEmoticonView();
            }
            return false;
        });
    }

    /** The panel that this handler shows and hides; it starts hidden. */
    public void setEmoticonView(View emoticonView) {
        mEmoticonView = emoticonView;
        emoticonView.setVisibility(View.GONE);
    }

    /** The face button: opens the panel in place of the keyboard, or goes back to the keyboard. */
    public void onEmoticonBtnClicked() {
        if (isEmoticonViewVisible()) {
            hideEmoticonView();
            showSoftKeyboard();
        } else if (mEmoticonView != null) {
            for (EmoticonHandlerCallback callback : new ArrayList<>(mCallbacks)) {
                callback.beforeEmoticonShow();
            }
            hideSoftKeyboard();
            mEmoticonView.setVisibility(View.VISIBLE);
            for (EmoticonHandlerCallback callback : new ArrayList<>(mCallbacks)) {
                callback.onEmoticonPanelShow(mEmoticonView);
            }
        }
    }

    public boolean isEmoticonViewVisible() {
        return mEmoticonView != null && mEmoticonView.getVisibility() == View.VISIBLE;
    }

    public void hideEmoticonView() {
        if (!isEmoticonViewVisible()) {
            return;
        }
        mEmoticonView.setVisibility(View.GONE);
        for (EmoticonHandlerCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onEmoticonPanelHide(mEmoticonView);
        }
    }

    public void showSoftKeyboard() {
        if (mEditText == null) {
            return;
        }
        for (EmoticonHandlerCallback callback : new ArrayList<>(mCallbacks)) {
            callback.beforeInputShow();
        }
        mEditText.requestFocus();
        InputMethodManager imm = inputMethodManager();
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = inputMethodManager();
        if (mEditText != null && imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private InputMethodManager inputMethodManager() {
        return mEditText == null ? null
                : (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Marks the input bar that owns a handler. */
    public interface EmotionHandlerDelegate {
    }

    /** Told about the switches between keyboard and panel. */
    public interface EmoticonHandlerCallback {
        void beforeEmoticonShow();

        void beforeInputShow();

        void onEmoticonPanelShow(View panelView);

        void onEmoticonPanelHide(View panelView);
    }
}
