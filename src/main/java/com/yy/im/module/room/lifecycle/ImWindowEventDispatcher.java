/*
 * Fans the window's lifecycle events out to listeners. Listeners are kept in the order they
 * registered; null and duplicate registrations are ignored. Each on* method hands the same window
 * to every listener registered when the event starts.
 */
package com.yy.im.module.room.lifecycle;

import com.yy.framework.core.ui.AbstractWindow;

import java.util.ArrayList;
import java.util.List;

/** Hands the chat window's attach, show, hide and detach events to every registered listener. */
public class ImWindowEventDispatcher {
    /**
     * A list, not a set, so listeners are called in the order they registered.
     */
    private final List<OnWindowEventListener> mListeners = new ArrayList<>();

    public void addOnWindowEventListener(OnWindowEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnWindowEventListener(OnWindowEventListener listener) {
        mListeners.remove(listener);
    }

    public void onWindowShown(AbstractWindow window) {
        // Iterating over a copy lets a listener add or remove listeners, itself included, during
        // the callback without a ConcurrentModificationException. Such changes take effect from
        // the next event.
        for (OnWindowEventListener listener : new ArrayList<>(mListeners)) {
            listener.onWindowShown(window);
        }
    }

    public void onWindowHidden(AbstractWindow window) {
        for (OnWindowEventListener listener : new ArrayList<>(mListeners)) {
            listener.onWindowHidden(window);
        }
    }

    public void onWindowAttach(AbstractWindow window) {
        for (OnWindowEventListener listener : new ArrayList<>(mListeners)) {
            listener.onWindowAttach(window);
        }
    }

    public void onWindowDetach(AbstractWindow window) {
        for (OnWindowEventListener listener : new ArrayList<>(mListeners)) {
            listener.onWindowDetach(window);
        }
    }
}
