package com.yy.hiyo.server;

import java.util.List;

import cim.proxy.FetchMessagesReq;
import cim.proxy.ImMessage;
import cim.proxy.ProxyRes;
import cim.proxy.RevokeMessageReq;
import cim.proxy.SendMessageReq;

/**
 * Stands in for the IM SDK's server behind "cim.private.hago.proxy" (part of the server
 * replacement, see LocalServer; the formats are cim/proxy.proto). The sender is the connection's
 * user. SendMessage stamps the time, appends the message to the receiver's queue and pushes it
 * (IM SDK push uri 1); FetchMessages answers the user's queue after a seq, once what the legacy
 * inbox holds for a user on the IM SDK path is moved there (ImHandler.toSdkQueue); RevokeMessage
 * queues and pushes a revoke of a message that the user sent to the receiver. Results travel in
 * ProxyRes.code.
 */
final class CimProxyHandler {
    private static final String SERVICE = "cim.private.hago.proxy/ProxyService/";
    static final int URI_MSG = 1;

    private CimProxyHandler() {
    }

    static void register(LocalServer server) {
        ServerState state = server.state();
        server.handle(SERVICE + "SendMessage", (uid, body) -> {
            ImMessage msg = SendMessageReq.ADAPTER.decode(body).message;
            ProxyRes refused = check(state, uid, msg == null ? 0 : msg.to_uid);
            if (refused != null) {
                return ok(refused);
            }
            long now = System.currentTimeMillis();
            ImMessage item = state.enqueue(msg.to_uid, msg.newBuilder().from_uid(uid).timestamp(now).revoke(false).group(""));
            server.pushCim(msg.to_uid, URI_MSG, item.encode());
            return ok(new ProxyRes.Builder().timestamp(now).build());
        });
        server.handle(SERVICE + "FetchMessages", (uid, body) -> {
            FetchMessagesReq req = FetchMessagesReq.ADAPTER.decode(body);
            if (state.user(uid) != null && state.user(uid).useCim) {
                ImHandler.toSdkQueue(server, uid);
            }
            return ok(new ProxyRes.Builder().messages(state.queue(uid, req.after_seq)).build());
        });
        server.handle(SERVICE + "RevokeMessage", (uid, body) -> {
            RevokeMessageReq req = RevokeMessageReq.ADAPTER.decode(body);
            ProxyRes refused = check(state, uid, req.to_uid);
            if (refused != null) {
                return ok(refused);
            }
            if (!sent(state.queue(req.to_uid, 0), uid, req.uuid)) {
                return ok(error(LocalServer.CODE_NOT_FOUND, "no message " + req.uuid + " to revoke"));
            }
            long now = System.currentTimeMillis();
            ImMessage item = state.enqueue(req.to_uid, new ImMessage.Builder().uuid(req.uuid).from_uid(uid)
                    .to_uid(req.to_uid).timestamp(now).revoke(true));
            server.pushCim(req.to_uid, URI_MSG, item.encode());
            return ok(new ProxyRes.Builder().timestamp(now).build());
        });
    }

    /** Why the user can't write to the receiver, or null. */
    private static ProxyRes check(ServerState state, long uid, long to) {
        if (state.user(uid) == null) {
            return error(LocalServer.CODE_BAD_REQUEST, "unknown user " + uid);
        }
        if (state.user(to) == null) {
            return error(LocalServer.CODE_NOT_FOUND, "no receiver " + to);
        }
        return state.blocked(uid, to) ? error(LocalServer.CODE_REFUSED, "blacklisted") : null;
    }

    private static boolean sent(List<ImMessage> queue, long uid, String uuid) {
        for (ImMessage m : queue) {
            if (!m.revoke && m.from_uid == uid && m.uuid.equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    private static ProxyRes error(int code, String msg) {
        return new ProxyRes.Builder().code(code).msg(msg).build();
    }

    private static LocalServer.Reply ok(ProxyRes res) {
        return new LocalServer.Reply(0, "", res.encode());
    }
}
