/*
 * Handlers are kept in one SparseArray keyed by id, so registering again for an id replaces the
 * earlier handler. The map and the main-looper Handler, which is created on first use, are only
 * touched under the dispatcher's lock. An asynchronous send looks the handler up when its task
 * runs, so a handler registered after the send but before delivery still receives it.
 */
package com.yy.framework.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

/**
 * Routes messages by their id ("what") to the one handler registered for it. sendMessage posts the
 * message to the main looper; sendMessageSync delivers it at once and returns the handler's answer
 * (null when no handler is registered).
 */
public class MsgDispatcher {
    private static final MsgDispatcher INSTANCE = new MsgDispatcher();
    private final SparseArray<IMessageHandler> mHandlers = new SparseArray<>();
    private Handler mMainHandler;

    public static MsgDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void registerHandler(int what, IMessageHandler handler) {
        // Replaces any handler already registered for this id; there is one handler per id.
        mHandlers.put(what, handler);
    }

    private synchronized IMessageHandler handlerOf(int what) {
        return mHandlers.get(what);
    }

    private synchronized Handler mainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    public void sendMessage(int what) {
        sendMessage(what, 0, 0, null);
    }

    public void sendMessage(int what, Object obj) {
        sendMessage(what, 0, 0, obj);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        sendMessage(obtain(what, arg1, arg2, obj));
    }

    public void sendMessage(Message msg) {
        sendMessageDelayed(msg, 0);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        // The posted task works on a copy, so changes the caller makes to its own Message after
        // sending do not reach the handler.
        final Message copy = Message.obtain(msg);
        mainHandler().postDelayed(() -> {
            IMessageHandler handler = handlerOf(copy.what);
            // With no handler at delivery time, the message is dropped without notice.
            if (handler != null) {
                handler.handleMessage(copy);
            }
        }, delayMillis);
    }

    public Object sendMessageSync(int what) {
        return sendMessageSync(obtain(what, 0, 0, null));
    }

    public Object sendMessageSync(int what, Object obj) {
        return sendMessageSync(obtain(what, 0, 0, obj));
    }

    public Object sendMessageSync(int what, int arg1, int arg2, Object obj) {
        return sendMessageSync(obtain(what, arg1, arg2, obj));
    }

    public Object sendMessageSync(Message msg) {
        // Runs on the caller's thread, not the main looper, and returns whatever the handler
        // answers.
        IMessageHandler handler = handlerOf(msg.what);
        return handler == null ? null : handler.handleMessageSync(msg);
    }

    private static Message obtain(int what, int arg1, int arg2, Object obj) {
        // Message.obtain reuses a pooled Message when one is free instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        return msg;
    }
}
