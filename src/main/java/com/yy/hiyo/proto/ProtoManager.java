package com.yy.hiyo.proto;

import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.yy.appbase.account.AccountUtil;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.proto.callback.ICIMProtoCallback;
import com.yy.hiyo.proto.callback.ICIMProtoNotify;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.proto.callback.IProtoNotify;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import common.Header;

/**
 * The app's one connection to its backend: a TCP socket to the address that the system properties
 * im.server.host and im.server.port give (default 127.0.0.1:18600), carrying {@link Frame}s. Each
 * request is encoded with its Wire ADAPTER, sent with a new seq and the login uid, and answered by
 * the response with the same seq; pushes on the same socket go to the registered notify handlers.
 * A request gets its answer, or a timeout after 10 s, or an error when the connection breaks; the
 * callback decides whether to send again (3 sends at most). Requests made while disconnected wait
 * for the connection, which is retried every second. Callbacks run on the main thread.
 */
public final class ProtoManager {
    private static final String TAG = "ProtoManager";
    public static final String KEY_HOST = "im.server.host";
    public static final String KEY_PORT = "im.server.port";
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 18600;
    /** The retryWhenError code when the connection broke or an answer could not be decoded. */
    public static final int CODE_TRANSPORT_ERROR = -1;
    private static final long TIMEOUT_MS = 10000;
    private static final int MAX_SENDS = 3;
    private static final long RECONNECT_MS = 1000;

    private static final ProtoManager sInstance = new ProtoManager();

    /** Requests waiting for their answer, by seq, so in the order they were made. */
    private final Map<Long, Call> mCalls = new ConcurrentSkipListMap<>();
    private final Map<Integer, String> mErrors = new ConcurrentHashMap<>();
    private final List<IProtoNotify<?>> mNotifies = new CopyOnWriteArrayList<>();
    private final List<ICIMProtoNotify<byte[]>> mCimNotifies = new CopyOnWriteArrayList<>();
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor(r -> daemon(r, "proto-writer"));
    private final AtomicLong mSeq = new AtomicLong();
    private volatile DataOutputStream mOut;
    private Thread mReader;

    private ProtoManager() {
    }

    public static ProtoManager getInstance() {
        return sInstance;
    }

    public static boolean isSuccessCode(long code) {
        return code == 0;
    }

    /**
     * Opens the connection once; later calls do nothing. Waits up to 2 s for the first attempt so
     * that the start knows whether it is connected.
     */
    public synchronized void connect() {
        if (mReader != null) {
            return;
        }
        CountDownLatch first = new CountDownLatch(1);
        mReader = daemon(() -> run(first), "proto-reader");
        mReader.start();
        try {
            first.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isWSConnected() {
        return mOut != null;
    }

    public Header getHeader(String serviceName) {
        return new Header.Builder().sname(serviceName).build();
    }

    /** The server's text for an error code, once one came with an answer. */
    public String getResponseError(int code) {
        if (code == 0) {
            return "success";
        }
        String msg = mErrors.get(code);
        return msg != null ? msg : "error " + code;
    }

    /** Sends a message that carries a header; its service is header.sname, the answer is a T too. */
    public <T extends Message<T, ?>> void send(T req, IProtoCallback<T> callback) {
        Header header;
        try {
            header = (Header) req.getClass().getField("header").get(req);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(req.getClass() + " has no header", e);
        }
        call(Frame.SEND, header == null ? "" : header.sname, "", req, req.adapter(), callback);
    }

    /**
     * Sends a request to the service named by its package, method = its type's simple name without
     * Req/Request; the answer is decoded as the callback's type argument.
     */
    public <R extends Message<R, ?>> void sendRpc(Message<?, ?> req, IProtoCallback<R> callback) {
        sendRpc(req, adapterOf(callback, IProtoCallback.class), callback);
    }

    /** As sendRpc(req, callback), the answer decoded with the given adapter. */
    public <R extends Message<R, ?>> void sendRpc(Message<?, ?> req, ProtoAdapter<R> adapter, IProtoCallback<R> callback) {
        String name = req.getClass().getName();
        int dot = name.lastIndexOf('.');
        call(Frame.RPC, name.substring(0, dot), name.substring(dot + 1).replaceFirst("Req(uest)?$", ""),
                req, adapter, callback);
    }

    /** The HTTP gateway's requests; this backend serves them on the same connection, as sendRpc. */
    public <R extends Message<R, ?>> void sendHttp(Message<?, ?> req, IProtoCallback<R> callback) {
        sendRpc(req, callback);
    }

    /** Raw bytes for the IM SDK; a non-zero server code comes to retryWhenError. */
    public void sendCIMRpc(String service, String method, byte[] payload, ICIMProtoCallback<byte[]> callback) {
        issue(new Call(new Frame(Frame.CIM_RPC, service, method, payload)) {
            @Override
            void answer(Frame f) {
                if (f.code == 0) {
                    callback.onResponse(f.body);
                } else {
                    again(callback.retryWhenError(sends < MAX_SENDS, f.msg, (int) f.code));
                }
            }

            @Override
            boolean retry(boolean timeout, boolean canRetry, String reason) {
                return timeout ? callback.retryWhenTimeout(canRetry)
                        : callback.retryWhenError(canRetry, reason, CODE_TRANSPORT_ERROR);
            }
        });
    }

    public void registerNotify(IProtoNotify<?> notify) {
        if (!mNotifies.contains(notify)) {
            mNotifies.add(notify);
        }
    }

    public void unregisterNotify(IProtoNotify<?> notify) {
        mNotifies.remove(notify);
    }

    public void registerCIMNotify(ICIMProtoNotify<byte[]> notify) {
        if (!mCimNotifies.contains(notify)) {
            mCimNotifies.add(notify);
        }
    }

    public void unregisterCIMNotify(ICIMProtoNotify<byte[]> notify) {
        mCimNotifies.remove(notify);
    }

    private <T> void call(byte kind, String service, String method, Message<?, ?> req, ProtoAdapter<T> adapter,
                          IProtoCallback<T> callback) {
        issue(new Call(new Frame(kind, service, method, req.encode())) {
            @Override
            void answer(Frame f) {
                if (callback == null) {
                    return;
                }
                T res;
                try {
                    res = adapter.decode(f.body);
                } catch (IOException e) {
                    callback.retryWhenError(false, "bad answer: " + e, CODE_TRANSPORT_ERROR);
                    return;
                }
                callback.onResponse(res, f.code, f.msg);
            }

            @Override
            boolean retry(boolean timeout, boolean canRetry, String reason) {
                return callback != null && (timeout ? callback.retryWhenTimeout(canRetry)
                        : callback.retryWhenError(canRetry, reason, CODE_TRANSPORT_ERROR));
            }
        });
    }

    private void issue(Call c) {
        c.sends++;
        c.frame.seq = mSeq.incrementAndGet();
        mCalls.put(c.frame.seq, c);
        mWriter.execute(() -> {
            if (!c.written) {
                c.written = write(c.frame);
            }
        });
        YYTaskExecutor.postToMainThread(c, TIMEOUT_MS);
        if (mReader == null) {
            connect();
        }
    }

    /** On the writer thread: false when there is no connection (the frame then waits for one). */
    private boolean write(Frame f) {
        DataOutputStream out = mOut;
        if (out == null) {
            return false;
        }
        f.uid = AccountUtil.getUid();
        try {
            f.write(out);
            return true;
        } catch (IOException e) {
            MLog.error(TAG, "write failed: %s", e);
            return false;
        }
    }

    /** The reader thread: connects, says hello, sends what waits, reads until the socket breaks. */
    private void run(CountDownLatch first) {
        while (true) {
            String host = System.getProperty(KEY_HOST, DEFAULT_HOST);
            int port = Integer.getInteger(KEY_PORT, DEFAULT_PORT);
            try (Socket socket = new Socket(host, port)) {
                socket.setTcpNoDelay(true);
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                mWriter.submit(() -> {
                    mOut = out;
                    write(new Frame(Frame.HELLO, "", "", null));
                    for (Call c : mCalls.values()) {
                        if (!c.written) {
                            c.written = write(c.frame);
                        }
                    }
                }).get();
                first.countDown();
                YYTaskExecutor.postToMainThread(() -> NotificationCenter.getGlobalInstance()
                        .notify(Notification.obtain(NotificationDef.WSCLIENT_CONNECT_SUCCESS)));
                while (true) {
                    onFrame(Frame.read(in));
                }
            } catch (Exception e) {
                MLog.info(TAG, "connection to %s:%d: %s", host, port, e);
            } finally {
                first.countDown();
                mOut = null;
            }
            // what was sent on the broken connection gets no answer: ask each caller
            for (Call c : mCalls.values()) {
                if (c.written && mCalls.remove(c.frame.seq, c)) {
                    YYTaskExecutor.removeRunnableFromMainThread(c);
                    YYTaskExecutor.postToMainThread(() -> c.again(c.retry(false, c.sends < MAX_SENDS, "connection lost")));
                }
            }
            try {
                Thread.sleep(RECONNECT_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onFrame(Frame f) {
        switch (f.kind) {
            case Frame.RESPONSE:
                Call c = mCalls.remove(f.seq);
                if (c != null) {
                    YYTaskExecutor.removeRunnableFromMainThread(c);
                    if (f.code != 0 && !f.msg.isEmpty()) {
                        mErrors.put((int) f.code, f.msg);
                    }
                    YYTaskExecutor.postToMainThread(() -> c.answer(f));
                }
                break;
            case Frame.PUSH:
                YYTaskExecutor.postToMainThread(() -> {
                    for (IProtoNotify n : mNotifies) {
                        if (f.service.equals(n.serviceName())) {
                            try {
                                n.onNotify(adapterOf(n, IProtoNotify.class).decode(f.body));
                            } catch (IOException e) {
                                MLog.error(TAG, "bad push of %s: %s", f.service, e);
                            }
                        }
                    }
                });
                break;
            case Frame.CIM_PUSH:
                YYTaskExecutor.postToMainThread(() -> {
                    for (ICIMProtoNotify<byte[]> n : mCimNotifies) {
                        if (n.uri() == f.code) {
                            n.onNotify(f.body);
                        }
                    }
                });
                break;
            case Frame.BAN:
                YYTaskExecutor.postToMainThread(() -> GlobalBanInterface.INSTANCE.setBanned(f.code != 0));
                break;
            default:
                MLog.error(TAG, "unexpected frame kind %d", f.kind);
        }
    }

    /** The adapter of the message type that the object's class gives as the type argument of base. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> ProtoAdapter<T> adapterOf(Object o, Class<?> base) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            List<Type> types = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            types.add(c.getGenericSuperclass());
            for (Type t : types) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == base) {
                    return ProtoAdapter.get((Class) ((ParameterizedType) t).getActualTypeArguments()[0]);
                }
            }
        }
        throw new IllegalArgumentException(o.getClass() + " names no message type");
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** A request in flight; run() is its timeout, on the main thread. */
    private abstract class Call implements Runnable {
        final Frame frame;
        int sends;
        volatile boolean written;

        Call(Frame frame) {
            this.frame = frame;
        }

        abstract void answer(Frame f);

        abstract boolean retry(boolean timeout, boolean canRetry, String reason);

        void again(boolean retry) {
            if (retry && sends < MAX_SENDS) {
                written = false;
                issue(this);
            }
        }

        @Override
        public void run() {
            if (mCalls.remove(frame.seq, this)) {
                again(retry(true, sends < MAX_SENDS, "timeout"));
            }
        }
    }
}
