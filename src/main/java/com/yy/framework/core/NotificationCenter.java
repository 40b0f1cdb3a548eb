package com.yy.framework.core;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers each notification, on the caller's thread, to every observer registered for its id, in
 * the order they registered. An observer registered twice for one id gets it once.
 */
public class NotificationCenter {
    private static final NotificationCenter GLOBAL = new NotificationCenter();
    private final SparseArray<List<INotify>> mObservers = new SparseArray<>();

    public static NotificationCenter getGlobalInstance() {
        return GLOBAL;
    }

    public synchronized void register(int id, INotify observer) {
        List<INotify> list = mObservers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            mObservers.put(id, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void unregister(int id, INotify observer) {
        List<INotify> list = mObservers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void notify(Notification notification) {
        List<INotify> copy;
        synchronized (this) {
            List<INotify> list = mObservers.get(notification.id);
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (INotify observer : copy) {
            observer.notify(notification);
        }
    }
}
