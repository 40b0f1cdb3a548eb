package com.yy.im.module.room.refactor.callback;

/** Told when the soft keyboard of the chat window shows or hides. */
public interface IKeyBoarListener {
    void onShow(boolean isShowing, int keyboardHeight);
}
