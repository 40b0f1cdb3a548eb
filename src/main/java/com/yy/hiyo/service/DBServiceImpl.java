package com.yy.hiyo.service;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.DBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.service.IDBService;

import java.util.HashMap;
import java.util.Map;

/** The stored rows: one MyBox per user and row kind, kept while the app runs. */
public class DBServiceImpl implements IDBService {
    private final Map<Long, Map<Class<?>, MyBox<?>>> mBoxes = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends DBBean> MyBox<T> boxForCurUser(Class<T> clazz) {
        long uid = AccountUtil.getUid();
        if (uid <= 0) {
            return null;
        }
        return (MyBox<T>) mBoxes.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(clazz, k -> new MyBox<>());
    }
}
