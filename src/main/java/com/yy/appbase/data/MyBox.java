package com.yy.appbase.data;

import com.yy.base.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's stored rows of one kind, kept in memory and keyed by row id. A row put with id 0 gets
 * the next free id; a row put with a known id replaces the stored one. Reads answer on the main
 * thread.
 */
public class MyBox<T extends DBBean> {
    private final List<T> mItems = new ArrayList<>();
    private long mLastId;

    /** Receives the rows of a read. */
    public interface IGetItems<T> {
        void onLoaded(List<T> items);
    }

    /** Hands a copy of every row to the callback on the main thread. */
    public void getAll(IGetItems<T> callback) {
        List<T> copy;
        synchronized (this) {
            copy = new ArrayList<>(mItems);
        }
        YYTaskExecutor.postToMainThread(() -> callback.onLoaded(copy));
    }

    /** Inserts the row, or replaces the stored row with the same id. */
    public synchronized void put(T item) {
        if (item.getId() <= 0) {
            item.setId(++mLastId);
            mItems.add(item);
            return;
        }
        mLastId = Math.max(mLastId, item.getId());
        int index = indexOf(item.getId());
        if (index >= 0) {
            mItems.set(index, item);
        } else {
            mItems.add(item);
        }
    }

    /** Replaces the stored row with the same id; a row not stored yet is inserted only if asked. */
    public synchronized void updateItem(T item, boolean insertIfAbsent) {
        if (insertIfAbsent || indexOf(item.getId()) >= 0) {
            put(item);
        }
    }

    public synchronized void deleteItem(T item) {
        int index = indexOf(item.getId());
        if (index >= 0) {
            mItems.remove(index);
        }
    }

    private int indexOf(long id) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
