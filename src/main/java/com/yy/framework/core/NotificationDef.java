package com.yy.framework.core;

/** Notification ids of the app's framework; every id comes from generateID(). */
public class NotificationDef {
    private static int sNextId = 1;

    /** A new notification id, unique among all notification ids. */
    public static synchronized int generateID() {
        return sNextId++;
    }

    public static final int N_BLACK_UID = generateID();
    public static final int N_FOREGROUND_CHANGE = generateID();
    public static final int N_LOGIN_ACCOUNT_CHANGED = generateID();
    public static final int N_STARTUP_FINISHED = generateID();
    public static final int N_STARTUP_FINISHED_AFTER_1_SECONDS = generateID();
    public static final int N_STARTUP_FINISHED_AFTER_3_SECONDS = generateID();
    public static final int N_STARTUP_FINISHED_AFTER_5_SECONDS = generateID();
    public static final int N_STARTUP_FINISHED_AFTER_10_SECONDS = generateID();
    public static final int OPEN_USER_NEW_PROFILE = generateID();
    public static final int WSCLIENT_CONNECT_SUCCESS = generateID();
}
