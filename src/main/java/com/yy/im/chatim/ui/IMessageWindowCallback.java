package com.yy.im.chatim.ui;

/** What the chat window asks of the controller that opened it. */
public interface IMessageWindowCallback {
    /** The user leaves the chat (back button or back key not taken by a panel). */
    void onExitWindow();
}
