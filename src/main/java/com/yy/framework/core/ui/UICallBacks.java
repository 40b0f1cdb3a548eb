package com.yy.framework.core.ui;

/** What a window tells its controller about its life in the window stack. */
public interface UICallBacks {
    void onWindowAttach(AbstractWindow window);

    void onWindowDetach(AbstractWindow window);

    void onWindowShown(AbstractWindow window);

    void onWindowHidden(AbstractWindow window);

    /** The device's back key on the top window: true when the window's own back took it, else the window closes. */
    default boolean onWindowBackKeyEvent(AbstractWindow window) {
        return false;
    }
}
