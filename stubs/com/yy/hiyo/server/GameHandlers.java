package com.yy.hiyo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import common.ERet;
import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgItem;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;
import net.ihago.game.srv.imgame.IndieAcceptReq;
import net.ihago.game.srv.imgame.IndieAcceptRes;
import net.ihago.game.srv.imgame.PkAcceptReq;
import net.ihago.game.srv.imgame.PkAcceptRes;
import net.ihago.game.srv.imgame.TeamAcceptNotify;
import net.ihago.game.srv.imgame.TeamAcceptReq;
import net.ihago.game.srv.imgame.TeamAcceptRes;
import net.ihago.game.srv.imgame.TeamInviteReq;
import net.ihago.game.srv.imgame.TeamInviteRes;

/**
 * Stands in for the backend's game invite service "net.ihago.game.srv.imgame" (part of the server
 * replacement, see LocalServer). PK invites are IM messages (inner type kMsgInnerPK, JSON payload
 * with pkId, gameId, toUserId, ...). PkAccept finds the invite with the pkId that was sent to the
 * user; once it was answered or cancelled, or 30 s after it was sent, it is out of date
 * (kRetErrImPkInviteOutOfDate). The answer goes to the inviter as an accept (with the room
 * "pk_" + pkId) or reject message, and the room comes back to the accepter. TeamInvite opens a
 * team ("team_" + n) and sends the invited user a PK invite message marked as a team invite, whose
 * pkId is the team id; TeamAccept closes it and pushes the answer (TeamAcceptNotify) to the
 * inviter. IndieAccept seats the user in the channel where the independent game runs.
 */
final class GameHandlers {
    static final String SERVICE = "net.ihago.game.srv.imgame";
    private static final long INVITE_VALID_MS = 30_000;
    private static final String[] ANSWER_KEYS = {"pkId", "gameId", "gameName", "gameVersion", "goldGame"};

    private GameHandlers() {
    }

    static void register(LocalServer server) {
        ServerState state = server.state();
        server.handle(SERVICE + "/PkAccept", (uid, body) -> pkAccept(server, uid, PkAcceptReq.ADAPTER.decode(body)));
        server.handle(SERVICE + "/TeamInvite", (uid, body) -> {
            TeamInviteReq req = TeamInviteReq.ADAPTER.decode(body);
            ServerState.User me = state.user(uid);
            if (me == null || state.user(req.target_uid) == null) {
                return error(LocalServer.CODE_NOT_FOUND, "no user " + (me == null ? uid : req.target_uid));
            }
            if (state.blocked(uid, req.target_uid)) {
                return error(LocalServer.CODE_REFUSED, "blacklisted");
            }
            ServiceData.Team team = state.services.openTeam(req.game_id, req.template, uid, req.target_uid);
            JsonObject p = new JsonObject();
            p.addProperty("pkId", team.id);
            p.addProperty("teamId", team.id);
            p.addProperty("gameId", req.game_id);
            p.addProperty("gameName", req.game_name);
            p.addProperty("gameTemplate", req.template);
            p.addProperty("fromTeamInvite", true);
            p.addProperty("fromUserId", uid);
            p.addProperty("fromUserName", me.nick);
            p.addProperty("fromUserAvatar", me.avatar);
            p.addProperty("fromUserSex", me.sex);
            p.addProperty("toUserId", req.target_uid);
            p.addProperty("inviteTime", System.currentTimeMillis());
            ImHandler.deliver(server, uid, req.target_uid, message(uid, req.target_uid, MsgInnerType.kMsgInnerPK, p));
            return ok(new TeamInviteRes.Builder().team_id(team.id).build().encode());
        });
        server.handle(SERVICE + "/TeamAccept", (uid, body) -> {
            TeamAcceptReq req = TeamAcceptReq.ADAPTER.decode(body);
            ServiceData.Team team = state.services.closeTeam(req.team_id, uid);
            if (team == null) {
                return error(LocalServer.CODE_NOT_FOUND, "no team invite " + req.team_id);
            }
            server.push(team.inviter, SERVICE, new TeamAcceptNotify.Builder().game_id(team.gameId).team_id(team.id)
                    .template(team.template).accept(req.accept).build().encode());
            return ok(new TeamAcceptRes.Builder().game_id(team.gameId).template(team.template).build().encode());
        });
        server.handle(SERVICE + "/IndieAccept", (uid, body) -> {
            String cid = IndieAcceptReq.ADAPTER.decode(body).room_id;
            if (state.services.channel(cid) == null) {
                return error(LocalServer.CODE_NOT_FOUND, "no room " + cid);
            }
            state.services.enter(uid, cid);
            return ok(new IndieAcceptRes().encode());
        });
    }

    private static LocalServer.Reply pkAccept(LocalServer server, long uid, PkAcceptReq req) {
        MsgItem invite = null;
        boolean answered = false;
        for (MsgItem m : server.state().messages()) {
            JsonObject p = payload(m);
            if (p == null || !req.pk_id.equals(text(p, "pkId"))) {
                continue;
            }
            if (m.msg_innertype == MsgInnerType.kMsgInnerPK.getValue()) {
                if (p.has("toUserId") && p.get("toUserId").getAsLong() == uid) {
                    invite = m;
                }
            } else {
                answered = true;
            }
        }
        if (invite == null) {
            return error(LocalServer.CODE_NOT_FOUND, "no invite " + req.pk_id + " to " + uid);
        }
        if (answered || System.currentTimeMillis() - invite.send_time >= INVITE_VALID_MS) {
            return error(ERet.kRetErrImPkInviteOutOfDate.getValue(), "invite out of date");
        }
        JsonObject p = payload(invite);
        String room = req.accept ? "pk_" + req.pk_id : "";
        JsonObject answer = new JsonObject();
        for (String key : ANSWER_KEYS) {
            if (p.has(key)) {
                answer.add(key, p.get(key));
            }
        }
        answer.addProperty("fromUserId", uid);
        answer.addProperty("toUserId", invite.from_uid);
        answer.addProperty("roomId", room);
        ImHandler.deliver(server, uid, invite.from_uid, message(uid, invite.from_uid,
                req.accept ? MsgInnerType.kMsgInnerAcceptPk : MsgInnerType.kMsgInnerRejectPk, answer));
        return ok(new PkAcceptRes.Builder().pk_id(req.pk_id).game_id(text(p, "gameId")).accept(req.accept)
                .gold_game(p.has("goldGame") && p.get("goldGame").getAsBoolean())
                .inviter_uid(invite.from_uid).room_id(room).build().encode());
    }

    /** A message of the users' chat whose JSON carries the payload as text, as the app writes it. */
    private static SendMsgReq message(long from, long to, MsgInnerType type, JsonObject payload) {
        JsonObject msg = new JsonObject();
        msg.addProperty("payload", payload.toString());
        return new SendMsgReq.Builder().msg_type(MsgType.kMsgTypeUser.getValue()).msg_innertype((long) type.getValue())
                .session_id("s_" + Math.min(from, to) + "_" + Math.max(from, to)).msg(msg.toString()).build();
    }

    /** The payload of a game message, or null when it has none. */
    private static JsonObject payload(MsgItem m) {
        try {
            JsonElement msg = JsonParser.parseString(m.msg == null ? "" : m.msg);
            JsonElement p = msg.isJsonObject() ? msg.getAsJsonObject().get("payload") : null;
            if (p != null && p.isJsonPrimitive()) {
                p = JsonParser.parseString(p.getAsString());
            }
            return p != null && p.isJsonObject() ? p.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static LocalServer.Reply error(long code, String msg) {
        return new LocalServer.Reply(code, msg, null);
    }

    private static LocalServer.Reply ok(byte[] body) {
        return new LocalServer.Reply(0, "", body);
    }
}
