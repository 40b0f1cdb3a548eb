package com.yy.base.taskexecutor;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the app's tasks. Everything runs on the main looper: "execute" tasks are posted behind the
 * main-thread tasks, so the order of work is the order of posting.
 */
public final class YYTaskExecutor {
    private static Handler sMainHandler;

    private YYTaskExecutor() {
    }

    private static Handler handler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable task) {
        handler().post(task);
    }

    public static void postToMainThread(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    public static void removeRunnableFromMainThread(Runnable task) {
        handler().removeCallbacks(task);
    }

    public static void execute(Runnable task) {
        handler().post(task);
    }

    public static void execute(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    public static void removeTask(Runnable task) {
        handler().removeCallbacks(task);
    }

    /** A serial queue; all tasks share the main looper, so posting keeps their order. */
    public static IQueueTaskExecutor createAQueueExcuter() {
        return YYTaskExecutor::execute;
    }
}
