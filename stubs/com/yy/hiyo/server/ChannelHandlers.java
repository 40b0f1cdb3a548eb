package com.yy.hiyo.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ihago.channel.srv.mgr.EnterReq;
import net.ihago.channel.srv.mgr.EnterRes;
import net.ihago.channel.srv.mgr.GetInfoReq;
import net.ihago.channel.srv.mgr.GetInfoRes;
import net.ihago.channel.srv.mgr.GetUsersChannelReq;
import net.ihago.channel.srv.mgr.GetUsersChannelRes;
import net.ihago.channel.srv.mgr.TeamUpStatusReq;
import net.ihago.channel.srv.mgr.TeamUpStatusRes;
import net.ihago.room.api.rrec.ImRecomRes;
import net.ihago.room.api.rrec.RoomTabItem;

/**
 * Stands in for the backend's channel service "net.ihago.channel.srv.mgr" (part of the server
 * replacement, see LocalServer), from ServiceData's channels: a channel's name and plugin; the
 * channel each asked user sits in (without the users who hide it when only visible ones are
 * asked); entering, which seats the user (a locked room wants its password token); and whether a
 * team-up room can be entered, which is when it exists and is open or the user already sits in it.
 * Also the room recommendation service's Messages-tab row ("net.ihago.room.api.rrec" ImRecom): the
 * first open channel that someone sits in and the asker doesn't, else the discover-groups entry.
 */
final class ChannelHandlers {
    private static final String SERVICE = "net.ihago.channel.srv.mgr/";

    private ChannelHandlers() {
    }

    static void register(LocalServer server) {
        ServiceData data = server.state().services;
        server.handle(SERVICE + "GetInfo", (uid, body) -> {
            ServiceData.Channel c = data.channel(GetInfoReq.ADAPTER.decode(body).cid);
            if (c == null) {
                return new LocalServer.Reply(LocalServer.CODE_NOT_FOUND, "no channel", null);
            }
            return ok(new GetInfoRes.Builder().name(c.name).plugin_id(c.pluginId).build().encode());
        });
        server.handle(SERVICE + "GetUsersChannel", (uid, body) -> {
            GetUsersChannelReq req = GetUsersChannelReq.ADAPTER.decode(body);
            Map<Long, String> found = new HashMap<>();
            for (long u : req.uids) {
                String cid = data.seat(u);
                if (cid != null && !(req.only_visible && u != uid && data.hiding(u))) {
                    found.put(u, cid);
                }
            }
            return ok(new GetUsersChannelRes.Builder().uid_cids(found).build().encode());
        });
        server.handle(SERVICE + "Enter", (uid, body) -> {
            EnterReq req = EnterReq.ADAPTER.decode(body);
            ServiceData.Channel c = data.channel(req.cid);
            if (c == null) {
                return new LocalServer.Reply(LocalServer.CODE_NOT_FOUND, "no channel " + req.cid, null);
            }
            if (!c.password.isEmpty() && !c.password.equals(req.password) && !req.cid.equals(data.seat(uid))) {
                return new LocalServer.Reply(LocalServer.CODE_REFUSED, "wrong password", null);
            }
            data.enter(uid, req.cid);
            return ok(new EnterRes().encode());
        });
        server.handle(SERVICE + "TeamUpStatus", (uid, body) -> {
            String cid = TeamUpStatusReq.ADAPTER.decode(body).cid;
            ServiceData.Channel c = data.channel(cid);
            boolean can = c != null && (c.password.isEmpty() || cid.equals(data.seat(uid)));
            return ok(new TeamUpStatusRes.Builder().can_enter(can).build().encode());
        });
        server.handle("net.ihago.room.api.rrec/ImRecom", (uid, body) -> recommend(server, uid));
    }

    private static LocalServer.Reply recommend(LocalServer server, long uid) {
        ServiceData data = server.state().services;
        for (ServiceData.Channel c : data.channels()) {
            List<Long> seated = data.seated(c.cid);
            if (c.password.isEmpty() && !seated.isEmpty() && !seated.contains(uid)) {
                ServerState.User host = server.state().user(seated.get(0));
                int type = c.pluginId.equals("chat") ? 1 : c.pluginId.equals("makefriends") ? 2 : c.pluginId.equals("ktv") ? 3 : 0;
                RoomTabItem item = new RoomTabItem.Builder().id(c.cid).name(c.name).text(seated.size() + " online")
                        .url(host == null ? "" : host.avatar).plugin_type(type).gameid(type == 0 ? c.pluginId : "").build();
                return ok(new ImRecomRes.Builder().channels(List.of(item)).token("rrec_" + uid + "_" + c.cid).build().encode());
            }
        }
        return ok(new ImRecomRes.Builder().is_group_discover(true).build().encode());
    }

    private static LocalServer.Reply ok(byte[] body) {
        return new LocalServer.Reply(0, "", body);
    }
}
