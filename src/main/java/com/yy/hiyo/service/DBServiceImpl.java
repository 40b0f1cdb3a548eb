/*
 * Hands out one cached MyBox per logged-in user and bean class, each backed by a JSON file under
 * the app's files dir; for example, uid 42 and class NoteBean give db/42/NoteBean.json.
 */
package com.yy.hiyo.service;

import android.content.Context;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.DBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.service.IDBService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The stored rows: one MyBox per user and row kind, in the app's files under db/uid/kind.json. */
public class DBServiceImpl implements IDBService {
    private final Map<Long, Map<Class<?>, MyBox<?>>> mBoxes = new HashMap<>();
    private final File mDir;

    public DBServiceImpl(Context context) {
        mDir = new File(context.getFilesDir(), "db");
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends DBBean> MyBox<T> boxForCurUser(Class<T> clazz) {
        long uid = AccountUtil.getUid();
        // With no logged-in user (uid 0 or below) there is no box, so callers must handle null.
        if (uid <= 0) {
            return null;
        }
        // Because the method is synchronized around both computeIfAbsent calls, each uid and class
        // pair gets exactly one box; the cast holds because every box is created with the class
        // that keys it.
        return (MyBox<T>) mBoxes.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(clazz,
                k -> new MyBox<>(new File(mDir, uid + "/" + clazz.getSimpleName() + ".json"), clazz));
    }
}
