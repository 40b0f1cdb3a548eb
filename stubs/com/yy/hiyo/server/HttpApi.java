package com.yy.hiyo.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the app server's HTTP API (part of the server replacement, see LocalServer): a JDK
 * HTTP server on this machine's loopback, on a free port, answering from a ServerState in the
 * envelope {"code": 0 or an error code, "message", "data"}; the caller is the user of the "uid"
 * header. POST /addrlist/upload (form "phones", comma-separated) keeps the caller's address book,
 * GET /addrlist/check_upload answers whether one is still wanted {"need"}, POST /addrlist/friends
 * the users whose phone is in it {"uids"}; POST /friend/fb/upload (form "ids") and GET
 * /friend/fb/check_upload the same for the caller's Facebook friends; GET /account/bound (platform
 * "fb" or "zalo") the account bound to the caller {"id"}, "" when none, and POST /account/bind
 * (platform, id) binds it, failing with 20422 (or 20413 when that owner has a phone number) when
 * another user has it, 20412 when the caller has another one and, for Facebook, 20410 when the
 * caller has no phone number; GET /search/nick (nick, index from 0, limit) a page of the other
 * users whose nick contains nick {"userInfo": [{"uid"}]}; GET /friend/find (limit) the find-friends
 * list [{"uid", "nick", "avatar", "sex", "type", "bHagoFriend"}]: the caller's friends (mutual
 * follows, type 3, bHagoFriend 1), then its uploaded Facebook friends (type 0), contacts (type 1)
 * and, when it sends its fix (lat, lng), the users within 50 km (type 2); POST /im/upload/image
 * (multipart "file") keeps the image and answers its URL {"url"}, which GET /im/image/N serves.
 * Users that a blacklist separates from the caller are left out.
 */
final class HttpApi {
    private static final int PAGE_SIZE = 20;
    private static final double NEARBY_KM = 50;
    private final HttpServer mServer;
    private final ServerState mState;

    HttpApi(ServerState state) throws IOException {
        mState = state;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    /** The base URL, without a trailing slash. */
    String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/im/image/")) {
                byte[] image = mState.social.image(Integer.parseInt(path.substring("/im/image/".length())));
                ex.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
                if (image != null) {
                    ex.getResponseBody().write(image);
                }
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            String uid = ex.getRequestHeaders().getFirst("uid");
            ServerState.User me = mState.user(uid == null ? 0 : Long.parseLong(uid));
            if (me == null) {
                reply(ex, LocalServer.CODE_NOT_FOUND, "unknown user " + uid, null);
                return;
            }
            SocialData social = mState.social;
            switch (path) {
                case "/addrlist/upload":
                    social.uploadContacts(me.uid, Arrays.asList(params.getOrDefault("phones", "").split(",")));
                    reply(ex, 0, "", Map.of());
                    break;
                case "/addrlist/check_upload":
                    reply(ex, 0, "", Map.of("need", !social.hasContacts(me.uid)));
                    break;
                case "/friend/fb/upload":
                    social.uploadFbFriends(me.uid, Arrays.asList(params.getOrDefault("ids", "").split(",")));
                    reply(ex, 0, "", Map.of());
                    break;
                case "/friend/fb/check_upload":
                    reply(ex, 0, "", Map.of("need", !social.hasFbFriends(me.uid)));
                    break;
                case "/account/bound":
                    String bound = "fb".equals(params.get("platform")) ? me.facebookId : me.zaloId;
                    reply(ex, 0, "", Map.of("id", bound == null ? "" : bound));
                    break;
                case "/account/bind":
                    long code = bind(me, "fb".equals(params.get("platform")), params.getOrDefault("id", ""));
                    reply(ex, code, code == 0 ? "" : "bind failed", Map.of());
                    break;
                case "/addrlist/friends":
                    List<Long> uids = new ArrayList<>();
                    for (ServerState.User u : others(me)) {
                        if (social.inContacts(me.uid, u.phone)) {
                            uids.add(u.uid);
                        }
                    }
                    reply(ex, 0, "", Map.of("uids", uids));
                    break;
                case "/search/nick":
                    reply(ex, 0, "", Map.of("userInfo", search(me, params)));
                    break;
                case "/friend/find":
                    reply(ex, 0, "", friends(me, params));
                    break;
                case "/im/upload/image":
                    byte[] file = filePart(type, body);
                    if (file == null) {
                        reply(ex, LocalServer.CODE_BAD_REQUEST, "no file", null);
                    } else {
                        reply(ex, 0, "", Map.of("url", url() + "/im/image/" + social.storeImage(file)));
                    }
                    break;
                default:
                    ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            reply(ex, LocalServer.CODE_BAD_REQUEST, "bad request: " + e, null);
        } finally {
            ex.close();
        }
    }

    /** The other users, without those that a blacklist separates from me. */
    private List<ServerState.User> others(ServerState.User me) {
        List<ServerState.User> list = new ArrayList<>();
        for (ServerState.User u : mState.users()) {
            if (u.uid != me.uid && !mState.blocked(me.uid, u.uid)) {
                list.add(u);
            }
        }
        return list;
    }

    private List<Map<String, Object>> friends(ServerState.User me, Map<String, String> params) {
        int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(PAGE_SIZE)));
        List<Map<String, Object>> found = new ArrayList<>();
        for (ServerState.User u : others(me)) {
            int type = mState.isFriend(me.uid, u.uid) ? 3 : mState.social.inFbFriends(me.uid, u.facebookId) ? 0
                    : mState.social.inContacts(me.uid, u.phone) ? 1 : nearby(me, u, params) ? 2 : -1;
            if (type >= 0 && found.size() < limit) {
                found.add(Map.of("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "sex", u.sex, "type", type,
                        "bHagoFriend", type == 3 ? 1 : 0));
            }
        }
        return found;
    }

    /** Whether u is within NEARBY_KM of the caller's fix (lat, lng; 0, 0: its last known place), if sent. */
    private static boolean nearby(ServerState.User me, ServerState.User u, Map<String, String> params) {
        if (!params.containsKey("lat")) {
            return false;
        }
        double lat = Double.parseDouble(params.get("lat"));
        double lng = Double.parseDouble(params.getOrDefault("lng", "0"));
        boolean none = lat == 0 && lng == 0;
        return ApiHandlers.km(none ? me.latitude : lat, none ? me.longitude : lng, u.latitude, u.longitude) <= NEARBY_KM;
    }

    /** Binds the Facebook (fb) or Zalo account id to me: 0, or the code of the conflict. */
    private long bind(ServerState.User me, boolean fb, String id) {
        for (ServerState.User u : mState.users()) {
            if (u.uid != me.uid && id.equals(fb ? u.facebookId : u.zaloId)) {
                return u.phone != null ? 20413 : 20422;
            }
        }
        String mine = fb ? me.facebookId : me.zaloId;
        if (mine != null && !mine.equals(id)) {
            return 20412;
        }
        if (fb && me.phone == null) {
            return 20410;
        }
        if (fb) {
            me.facebookId = id;
        } else {
            me.zaloId = id;
        }
        return 0;
    }

    private List<Map<String, Long>> search(ServerState.User me, Map<String, String> params) {
        String nick = params.getOrDefault("nick", "").toLowerCase(Locale.ROOT);
        int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(PAGE_SIZE)));
        int skip = Integer.parseInt(params.getOrDefault("index", "0")) * limit;
        List<Map<String, Long>> found = new ArrayList<>();
        for (ServerState.User u : others(me)) {
            if (!nick.isEmpty() && u.nick.toLowerCase(Locale.ROOT).contains(nick) && skip-- <= 0 && found.size() < limit) {
                found.add(Map.of("uid", u.uid));
            }
        }
        return found;
    }

    /** The content of the multipart part named "file", null when there is none. */
    private static byte[] filePart(String type, byte[] body) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("name=\"file\"");
        if (b < 0 || name < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.indexOf("\r\n--" + type.substring(b + "boundary=".length()), start);
        return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void reply(HttpExchange ex, long code, String message, Object data) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", code);
        json.put("message", message);
        json.put("data", data);
        byte[] bytes = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
