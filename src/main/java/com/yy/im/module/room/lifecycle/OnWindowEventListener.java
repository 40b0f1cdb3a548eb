package com.yy.im.module.room.lifecycle;

import com.yy.framework.core.ui.AbstractWindow;

/** Told when the chat window is attached, shown, hidden or detached. */
public interface OnWindowEventListener {
    void onWindowShown(AbstractWindow window);

    void onWindowHidden(AbstractWindow window);

    void onWindowAttach(AbstractWindow window);

    void onWindowDetach(AbstractWindow window);
}
