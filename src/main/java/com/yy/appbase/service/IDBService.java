package com.yy.appbase.service;

import com.yy.appbase.data.DBBean;
import com.yy.appbase.data.MyBox;

/** The app's stored rows, kept per user. */
public interface IDBService {
    /** The current user's box of rows of this kind; null when no user is logged in. */
    <T extends DBBean> MyBox<T> boxForCurUser(Class<T> clazz);
}
