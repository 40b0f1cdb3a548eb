package com.yy.hiyo.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import common.Header;
import ikxd.apigateway.ApiGateway;
import ikxd.apigateway.GetSuggestFriendsReq;
import ikxd.apigateway.GetSuggestFriendsRes;
import ikxd.apigateway.Uri;
import ikxd.apigateway.UserInfo;
import net.ihago.base.srv.pubsubgroup.ClearGroupReq;
import net.ihago.base.srv.pubsubgroup.ClearGroupRes;
import net.ihago.base.srv.pubsubgroup.SubGroupReq;
import net.ihago.base.srv.pubsubgroup.SubGroupRes;
import net.ihago.base.srv.pubsubgroup.UnsubGroupReq;
import net.ihago.base.srv.pubsubgroup.UnsubGroupRes;
import net.ihago.im.api.imcheck.CheckUseCimRequest;
import net.ihago.im.api.imcheck.CheckUseCimResponse;

/**
 * Stands in for the backend's other services that the app calls (part of the server replacement,
 * see LocalServer): suggested friends on the gateway "ikxd_apigateway_d" (the other users, nearest
 * first, none that a blacklist separates, of the asked sex unless 2, type 1 when in the user's
 * uploaded address book, else 2 nearby, dist in km from the asked place or else the user's own),
 * the IM transport switch (the user's useCim) and the
 * group subscriptions.
 */
final class ApiHandlers {
    private static final String GATEWAY = "ikxd_apigateway_d";
    private static final String GROUPS = "net.ihago.base.srv.pubsubgroup/";
    private static final int SEX_ALL = 2;
    private static final int TYPE_CONTACTS = 1;
    private static final int TYPE_NEARBY = 2;

    private ApiHandlers() {
    }

    static void register(LocalServer server) {
        ServerState state = server.state();
        server.handle(GATEWAY, (uid, body) -> gateway(server, uid, ApiGateway.ADAPTER.decode(body)));
        server.handle("net.ihago.im.srv.imcheck/ImCheck.CheckUseCim", (uid, body) -> {
            CheckUseCimRequest req = CheckUseCimRequest.ADAPTER.decode(body);
            ServerState.User user = state.user(req.self_uid != null ? req.self_uid : uid);
            if (user == null) {
                return new LocalServer.Reply(LocalServer.CODE_BAD_REQUEST, "unknown user", null);
            }
            return ok(new CheckUseCimResponse.Builder().log_id(req.log_id).is_use_cim(user.useCim).build().encode());
        });
        server.handle(GROUPS + "ClearGroup", (uid, body) -> {
            ClearGroupReq req = ClearGroupReq.ADAPTER.decode(body);
            state.clearGroups(req.uid != null ? req.uid : uid);
            return ok(new ClearGroupRes().encode());
        });
        server.handle(GROUPS + "SubGroup", (uid, body) -> {
            SubGroupReq req = SubGroupReq.ADAPTER.decode(body);
            state.subscribe(req.uid != null ? req.uid : uid, req.groups, true);
            return ok(new SubGroupRes().encode());
        });
        server.handle(GROUPS + "UnsubGroup", (uid, body) -> {
            UnsubGroupReq req = UnsubGroupReq.ADAPTER.decode(body);
            state.subscribe(req.uid != null ? req.uid : uid, req.groups, false);
            return ok(new UnsubGroupRes().encode());
        });
    }

    private static LocalServer.Reply ok(byte[] body) {
        return new LocalServer.Reply(0, "", body);
    }

    private static LocalServer.Reply gateway(LocalServer server, long uid, ApiGateway req) {
        ServerState state = server.state();
        ServerState.User me = state.user(uid);
        ApiGateway.Builder res = new ApiGateway.Builder();
        long code = 0;
        String msg = "";
        if (me == null) {
            code = LocalServer.CODE_BAD_REQUEST;
            msg = "unknown user " + uid;
        } else if (req.uri == Uri.kUriGetSuggestFriendsReq && req.get_suggest_friends_req != null) {
            res.uri(Uri.kUriGetSuggestFriendsRes).get_suggest_friends_res(suggest(server, me, req.get_suggest_friends_req));
        } else {
            code = LocalServer.CODE_BAD_REQUEST;
            msg = "unsupported uri " + req.uri;
        }
        byte[] body = res.header(new Header.Builder().code(code).sname(GATEWAY).build()).build().encode();
        return new LocalServer.Reply(code, msg, body);
    }

    private static GetSuggestFriendsRes suggest(LocalServer server, ServerState.User me, GetSuggestFriendsReq req) {
        ServerState state = server.state();
        double lat = req.latitude != null ? req.latitude : 0;
        double lon = req.longitude != null ? req.longitude : 0;
        if (lat == 0 && lon == 0) {
            lat = me.latitude;
            lon = me.longitude;
        }
        long sex = req.sex != null ? req.sex : SEX_ALL;
        List<UserInfo> users = new ArrayList<>();
        for (ServerState.User u : state.users()) {
            if (u.uid == me.uid || state.blocked(me.uid, u.uid) || (sex != SEX_ALL && u.sex != sex)) {
                continue;
            }
            users.add(new UserInfo.Builder().uid(u.uid).nick(u.nick).avatar(u.avatar).sex(u.sex)
                    .type((long) (state.social.inContacts(me.uid, u.phone) ? TYPE_CONTACTS : TYPE_NEARBY))
                    .dist((float) km(lat, lon, u.latitude, u.longitude))
                    .online_status(server.isOnline(u.uid) ? 1 : 0)
                    .bHagoFriend(state.isFriend(me.uid, u.uid) ? 1 : 0)
                    .build());
        }
        users.sort(Comparator.comparing(u -> u.dist));
        if (req.limit != null && req.limit > 0 && users.size() > req.limit) {
            users = users.subList(0, req.limit.intValue());
        }
        return new GetSuggestFriendsRes.Builder().users(users).build();
    }

    /** Great-circle distance. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
