package com.yy.hiyo.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cim.proxy.ImMessage;
import cim.proxy.PushInfo;
import common.Header;
import ikxd.msg.IM;
import ikxd.msg.MsgItem;
import ikxd.msg.PullMsgRes;
import ikxd.msg.SendMsgReq;
import ikxd.msg.SendMsgRes;
import ikxd.msg.Uri;
import okio.ByteString;

/**
 * Stands in for the backend's IM service "ikxd_msg_d" (part of the server replacement, see
 * LocalServer). Send: the receiver is the other uid that the session id names; the message is
 * stored with the next server seq, pushed to the receiver if connected (an IM with uri
 * kUriNotifyMsg and the item in pull_msg_res) and answered with its send time, the sender's seq
 * and the server seq. Pull: what the user has not acked, oldest first. Ack: drops the given seqs.
 * Every answer is an IM whose header carries the code. A receiver on the IM SDK path reads its
 * SDK queue only, so what it is sent goes there instead (toSdkQueue).
 */
final class ImHandler {
    static final String SERVICE = "ikxd_msg_d";
    private static final Pattern UID = Pattern.compile("\\d+");
    /** The SDK content type of the app's messages. */
    private static final int CONTENT_APP = 100;

    private ImHandler() {
    }

    static void register(LocalServer server) {
        server.handle(SERVICE, (uid, body) -> handle(server, uid, IM.ADAPTER.decode(body)));
    }

    private static LocalServer.Reply handle(LocalServer server, long uid, IM req) throws IOException {
        ServerState state = server.state();
        if (state.user(uid) == null) {
            return reply(null, LocalServer.CODE_BAD_REQUEST, "unknown user " + uid, new IM.Builder());
        }
        if (req.uri == Uri.kUriSendMsgReq && req.send_msg_req != null) {
            SendMsgReq send = req.send_msg_req;
            long to = peer(send.session_id, uid);
            if (to < 0 || state.user(to) == null) {
                return reply(Uri.kUriSendMsgRes, LocalServer.CODE_NOT_FOUND, "no receiver in session " + send.session_id, new IM.Builder());
            }
            if (state.blocked(uid, to)) {
                return reply(Uri.kUriSendMsgRes, LocalServer.CODE_REFUSED, "blacklisted", new IM.Builder());
            }
            MsgItem item = deliver(server, uid, to, send);
            return reply(Uri.kUriSendMsgRes, 0, "", new IM.Builder()
                    .send_msg_res(new SendMsgRes.Builder().send_time(item.send_time).seq(send.seq).server_seq(item.seq).build()));
        }
        if (req.uri == Uri.kUriPullMsgReq) {
            return reply(Uri.kUriPullMsgRes, 0, "", new IM.Builder()
                    .pull_msg_res(new PullMsgRes.Builder().msgs(state.unacked(uid)).build()));
        }
        if (req.uri == Uri.kUriAckMsgReq && req.ack_msg_req != null) {
            state.ack(uid, req.ack_msg_req.seqs);
            return reply(Uri.kUriAckMsgRes, 0, "", new IM.Builder());
        }
        return reply(null, LocalServer.CODE_BAD_REQUEST, "unsupported uri " + req.uri, new IM.Builder());
    }

    /** A message that a user, or a service of the server in the name of from, sends: stored and pushed. */
    static MsgItem deliver(LocalServer server, long from, long to, SendMsgReq send) {
        MsgItem item = server.state().store(from, to, send, System.currentTimeMillis());
        ServerState.User receiver = server.state().user(to);
        if (receiver != null && receiver.useCim) {
            toSdkQueue(server, to);
        } else {
            server.push(to, SERVICE, new IM.Builder().header(header(0)).uri(Uri.kUriNotifyMsg)
                    .pull_msg_res(new PullMsgRes.Builder().msgs(List.of(item)).build()).build().encode());
        }
        return item;
    }

    /**
     * Moves what the user has not acked to its IM SDK queue, each message as the app's SDK content
     * (type 100: the JSON of pushid, msg_innertype and msg) with its push texts, and pushes each.
     */
    static void toSdkQueue(LocalServer server, long uid) {
        ServerState state = server.state();
        List<ImMessage> moved = new ArrayList<>();
        synchronized (state) {
            List<String> seqs = new ArrayList<>();
            for (MsgItem item : state.unacked(uid)) {
                JsonObject content = new JsonObject();
                content.addProperty("pushid", item.pushid);
                content.addProperty("msg_innertype", item.msg_innertype);
                content.addProperty("msg", nz(item.msg));
                PushInfo push = new PushInfo.Builder().title(nz(item.push_title)).content(nz(item.push_content))
                        .payload(ByteString.encodeUtf8(nz(item.push_payload))).icon_url(nz(item.avatar)).build();
                moved.add(state.enqueue(uid, new ImMessage.Builder().uuid(UUID.randomUUID().toString())
                        .from_uid(item.from_uid).to_uid(uid).timestamp(item.send_time).content_type(CONTENT_APP)
                        .content(ByteString.encodeUtf8(content.toString())).push(push)));
                seqs.add(item.seq);
            }
            state.ack(uid, seqs);
        }
        for (ImMessage entry : moved) {
            server.pushCim(uid, CimProxyHandler.URI_MSG, entry.encode());
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** The uid in the session id that is not the sender's; the sender's own for a self chat; else -1. */
    private static long peer(String sessionId, long self) {
        long found = -1;
        Matcher m = UID.matcher(sessionId == null ? "" : sessionId);
        while (m.find()) {
            long uid = Long.parseLong(m.group());
            if (uid != self) {
                return uid;
            }
            found = uid;
        }
        return found;
    }

    private static Header header(long code) {
        return new Header.Builder().code(code).sname(SERVICE).build();
    }

    private static LocalServer.Reply reply(Uri uri, long code, String msg, IM.Builder res) {
        return new LocalServer.Reply(code, msg, res.header(header(code)).uri(uri).build().encode());
    }
}
