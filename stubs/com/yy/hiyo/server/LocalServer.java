package com.yy.hiyo.server;

import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.base.utils.SettingFlags;
import com.yy.hiyo.proto.Frame;
import com.yy.hiyo.proto.ProtoManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import cim.proxy.ImMessage;
import net.ihago.money.api.pay.IMGiftIssueNotify;
import net.ihago.money.api.pay.MoneyPayPush;
import net.ihago.money.api.pay.Uri;
import okio.ByteString;

/**
 * Stands in for the app's backend servers, which can't be run here: a server on this machine's
 * loopback that speaks the connection's frames ({@link Frame}), decodes the requests that the app
 * sends and answers them from a {@link ServerState}. A connection belongs to the login uid that
 * its frames carry; the server pushes new IM messages (legacy and IM SDK), the ban state, answers to
 * team-game invites, gift broadcasts and free gifts to it. The start runs it
 * when the system property im.server.local is true, on im.server.port (0 picks a free port and
 * sets the property to it), seeded as ServerState.seeded() says, with the users that im.server.cim
 * lists on the IM SDK path. It also serves the app server's
 * HTTP API (HttpApi) on a free port, which the start sets as key_ikxd_svr_host.
 */
public final class LocalServer {
    public static final String KEY_LOCAL = "im.server.local";
    /** Comma-separated uids that the started server marks for the IM SDK path. */
    public static final String KEY_CIM_USERS = "im.server.cim";
    /** Answer codes: an undecodable or incomplete request, a refused one, an unknown service or user. */
    public static final int CODE_BAD_REQUEST = 4000;
    public static final int CODE_REFUSED = 4002;
    public static final int CODE_NOT_FOUND = 4004;

    /** Answers one request of the uid. */
    interface Handler {
        Reply handle(long uid, byte[] body) throws IOException;
    }

    /** An answer: code 0 and the response, or an error code and its text. */
    static final class Reply {
        final long code;
        final String msg;
        final byte[] body;

        Reply(long code, String msg, byte[] body) {
            this.code = code;
            this.msg = msg;
            this.body = body;
        }
    }

    private static LocalServer sRunning;

    private final ServerState mState;
    private final ServerSocket mSocket;
    /** By service for SEND frames, by service + "/" + method for the others. */
    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final Map<Long, Conn> mOnline = new ConcurrentHashMap<>();
    private final HttpApi mHttp;

    private LocalServer(int port, ServerState state) throws IOException {
        mState = state;
        mSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ImHandler.register(this);
        ApiHandlers.register(this);
        CimProxyHandler.register(this);
        GameHandlers.register(this);
        ChannelHandlers.register(this);
        GiftHandlers.register(this);
        SocialHandlers.register(this);
        mHttp = new HttpApi(state);
        Thread t = new Thread(this::accept, "local-server");
        t.setDaemon(true);
        t.start();
    }

    public static LocalServer start(int port, ServerState state) throws IOException {
        return new LocalServer(port, state);
    }

    /** What the start calls: runs the seeded server once when im.server.local is true. */
    public static synchronized LocalServer startIfAsked() {
        if (sRunning == null && Boolean.getBoolean(KEY_LOCAL)) {
            try {
                ServerState state = ServerState.seeded();
                // the users that the server puts on the IM SDK path (CheckUseCim), e.g. "10001,10002"
                for (String uid : System.getProperty(KEY_CIM_USERS, "").split(",")) {
                    ServerState.User user = uid.isBlank() ? null : state.user(Long.parseLong(uid.trim()));
                    if (user != null) {
                        user.useCim = true;
                    }
                }
                sRunning = start(Integer.getInteger(ProtoManager.KEY_PORT, ProtoManager.DEFAULT_PORT), state);
                System.setProperty(ProtoManager.KEY_PORT, String.valueOf(sRunning.port()));
                SettingFlags.setStringValue(UriProvider.KEY_IKXD_SVR_HOST, sRunning.httpUrl());
            } catch (IOException e) {
                System.err.println("local server not started: " + e);
            }
        }
        return sRunning;
    }

    public ServerState state() {
        return mState;
    }

    public int port() {
        return mSocket.getLocalPort();
    }

    /** The base URL of the HTTP API (HttpApi), which the start sets as the app server's host. */
    public String httpUrl() {
        return mHttp.url();
    }

    public void stop() throws IOException {
        mSocket.close();
        mHttp.stop();
        for (Conn c : mOnline.values()) {
            c.socket.close();
        }
    }

    public boolean isOnline(long uid) {
        return mOnline.containsKey(uid);
    }

    /** Bans or unbans a user and tells its connection. */
    public void setBanned(long uid, boolean banned) {
        ServerState.User user = mState.user(uid);
        if (user != null) {
            user.banned = banned;
            Conn c = mOnline.get(uid);
            if (c != null) {
                c.sendBan();
            }
        }
    }

    void handle(String key, Handler handler) {
        mHandlers.put(key, handler);
    }

    /** Pushes a message of the service to the user's connection, if it is connected. */
    void push(long uid, String service, byte[] body) {
        Conn c = mOnline.get(uid);
        if (c != null) {
            c.send(new Frame(Frame.PUSH, service, "", body));
        }
    }

    /**
     * Sends an IM SDK group system message: the JSON (an app message: pushid, msg_innertype, msg)
     * as a Notification (content type 1) from fromUid, pushed with uri 2 to every connected user
     * that subscribed to the group (a scope of its IM SDK session, such as its language).
     */
    public void pushGroupNotice(String group, long fromUid, String json) {
        byte[] item = new ImMessage.Builder().uuid(UUID.randomUUID().toString()).from_uid(fromUid)
                .timestamp(System.currentTimeMillis()).content_type(1).content(ByteString.encodeUtf8(json))
                .group(group).build().encode();
        for (ServerState.User user : mState.users()) {
            if (mState.groups(user.uid).contains(group)) {
                pushCim(user.uid, 2, item);
            }
        }
    }

    /** Issues a free IM gift: the user owns count more of the gift and is told so (kUriIMGiftIssueNotify). */
    public void issueImGift(long uid, int giftId, int count) {
        mState.services.grant(uid, giftId, count);
        ServiceData.Gift gift = mState.services.gift(giftId);
        IMGiftIssueNotify notify = new IMGiftIssueNotify.Builder().uid(uid).prop_id(giftId).issue_num(count)
                .iconURL(gift == null ? "" : gift.icon).build();
        push(uid, "net.ihago.money.api.pay",
                new MoneyPayPush.Builder().uri(Uri.kUriIMGiftIssueNotify).im_gift_notify(notify).build().encode());
    }

    /** Pushes IM SDK bytes with the uri to the user's connection, if it is connected. */
    void pushCim(long uid, int uri, byte[] body) {
        Conn c = mOnline.get(uid);
        if (c != null) {
            Frame f = new Frame(Frame.CIM_PUSH, "", "", body);
            f.code = uri;
            c.send(f);
        }
    }

    private void accept() {
        while (!mSocket.isClosed()) {
            try {
                Conn c = new Conn(mSocket.accept());
                Thread t = new Thread(c, "local-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** One client connection; frames are handled one after another, so in the order they came. */
    private final class Conn implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        long uid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                while (true) {
                    Frame f = Frame.read(in);
                    bind(f.uid);
                    if (f.kind != Frame.HELLO) {
                        answer(f);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                mOnline.remove(uid, this);
            }
        }

        /** The connection follows the uid that the client's latest frame carries. */
        private void bind(long newUid) {
            if (newUid == uid) {
                return;
            }
            mOnline.remove(uid, this);
            uid = newUid;
            if (uid > 0) {
                mOnline.put(uid, this);
                sendBan();
            }
        }

        private void answer(Frame f) {
            String key = f.kind == Frame.SEND ? f.service : f.service + "/" + f.method;
            Handler h = mHandlers.get(key);
            Reply reply;
            if (h == null) {
                reply = new Reply(CODE_NOT_FOUND, "no such service: " + key, null);
            } else {
                try {
                    reply = h.handle(f.uid, f.body);
                } catch (IOException | RuntimeException e) {
                    reply = new Reply(CODE_BAD_REQUEST, "bad request: " + e, null);
                }
            }
            Frame r = new Frame(Frame.RESPONSE, f.service, f.method, reply.body);
            r.seq = f.seq;
            r.code = reply.code;
            r.msg = reply.msg;
            send(r);
        }

        void sendBan() {
            ServerState.User user = mState.user(uid);
            Frame f = new Frame(Frame.BAN, "", "", null);
            f.code = user != null && user.banned ? 1 : 0;
            send(f);
        }

        synchronized void send(Frame f) {
            try {
                f.write(out);
            } catch (IOException e) {
                // the reader sees the broken socket and drops the connection
            }
        }
    }
}
