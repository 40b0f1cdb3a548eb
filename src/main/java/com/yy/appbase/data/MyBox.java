package com.yy.appbase.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One user's stored rows of one kind, keyed by row id and kept in a JSON file, read when the box
 * is made and written on each change. A row put with id 0 gets the next free id; a row put with a
 * known id replaces the stored one. Reads answer on the main thread.
 */
public class MyBox<T extends DBBean> {
    private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    private final List<T> mItems = new ArrayList<>();
    private final File mFile;
    private long mLastId;

    public MyBox(File file, Class<T> type) {
        mFile = file;
        if (file.exists()) {
            try {
                List<T> items = GSON.fromJson(Files.readString(file.toPath()), TypeToken.getParameterized(List.class, type).getType());
                for (T item : items) {
                    mItems.add(item);
                    mLastId = Math.max(mLastId, item.getId());
                }
            } catch (IOException | RuntimeException e) {
                MLog.error("MyBox", "unreadable %s: %s", file, e);
            }
        }
    }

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
        } else {
            mLastId = Math.max(mLastId, item.getId());
            int index = indexOf(item.getId());
            if (index >= 0) {
                mItems.set(index, item);
            } else {
                mItems.add(item);
            }
        }
        save();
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
            save();
        }
    }

    private void save() {
        try {
            mFile.getParentFile().mkdirs();
            Files.writeString(mFile.toPath(), GSON.toJson(mItems));
        } catch (IOException e) {
            MLog.error("MyBox", "not written %s: %s", mFile, e);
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
