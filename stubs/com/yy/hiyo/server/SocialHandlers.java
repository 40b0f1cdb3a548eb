/*
 * Registers one handler per method path on the LocalServer; each handler gets the caller's uid and
 * the request bytes, decodes them with the request's ADAPTER, reads or changes ServerState and its
 * SocialData, and encodes the response. ok wraps a body in a Reply with code 0 and an empty
 * message. Refusals instead carry CODE_NOT_FOUND, CODE_REFUSED or CODE_BAD_REQUEST, a message and
 * a null body. profile turns each null text field into "", and relation combines both follow
 * directions into the codes 0 to 3.
 */
package com.yy.hiyo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ihago.bbs.srv.mgr.GetPermissionStatusRes;
import net.ihago.bbs.srv.mgr.LikePostReq;
import net.ihago.bbs.srv.mgr.LikePostRes;
import net.ihago.honor.srv.headframe.GetHeadFrameReq;
import net.ihago.honor.srv.headframe.GetHeadFrameRes;
import net.ihago.honor.srv.headframe.HeadFrame;
import net.ihago.bbs.srv.mgr.GetPostInfoReq;
import net.ihago.bbs.srv.mgr.GetPostInfoRes;
import net.ihago.im.srv.emoji.AddFavorReq;
import net.ihago.im.srv.emoji.AddFavorRes;
import net.ihago.im.srv.emoji.FavorItem;
import net.ihago.im.srv.emoji.GetFavorListReq;
import net.ihago.im.srv.emoji.GetFavorListRes;
import net.ihago.relation.srv.relation.FollowItem;
import net.ihago.relation.srv.relation.FollowReq;
import net.ihago.relation.srv.relation.FollowRes;
import net.ihago.relation.srv.relation.GetBlacklistRes;
import net.ihago.relation.srv.relation.GetFollowListReq;
import net.ihago.relation.srv.relation.GetFollowListRes;
import net.ihago.relation.srv.relation.GetFriendsRes;
import net.ihago.relation.srv.relation.GetRelationReq;
import net.ihago.relation.srv.relation.GetRelationRes;
import net.ihago.relation.srv.relation.RelationItem;
import net.ihago.relation.srv.relation.UnfollowReq;
import net.ihago.relation.srv.relation.UnfollowRes;
import net.ihago.user.srv.profile.GameHistory;
import net.ihago.user.srv.profile.GetGameHistoryRes;
import net.ihago.user.srv.profile.GetInterestLabelsRes;
import net.ihago.user.srv.profile.GetOnlineStatusReq;
import net.ihago.user.srv.profile.GetOnlineStatusRes;
import net.ihago.user.srv.profile.GetUserInfoReq;
import net.ihago.user.srv.profile.GetUserInfoRes;
import net.ihago.user.srv.profile.GetUsersByFacebookReq;
import net.ihago.user.srv.profile.GetUsersByFacebookRes;
import net.ihago.user.srv.profile.OnlineStatus;
import net.ihago.user.srv.profile.SetInterestLabelsReq;
import net.ihago.user.srv.profile.SetInterestLabelsRes;
import net.ihago.user.srv.profile.UserInfo;

/**
 * Stands in for the backend's user-side services (part of the server replacement, see
 * LocalServer), answering from ServerState: profiles (by uid or bound Facebook id), online status
 * (connected, and the plugin of the channel the user visibly sits in), game history and interest
 * labels ("net.ihago.user.srv.profile"); relations, follow and unfollow (refused across a
 * blacklist), friends, fans and followings lists and the blacklist
 * ("net.ihago.relation.srv.relation"); head frames ("net.ihago.honor.srv.headframe"); custom emoji
 * ("net.ihago.im.srv.emoji"); post permission and likes ("net.ihago.bbs.srv.mgr").
 */
final class SocialHandlers {
    private static final String PROFILE = "net.ihago.user.srv.profile/";
    private static final String RELATION = "net.ihago.relation.srv.relation/";

    private SocialHandlers() {
    }

    static void register(LocalServer server) {
        ServerState st = server.state();
        SocialData social = st.social;
        server.handle(PROFILE + "GetUserInfo", (uid, body) -> {
            List<UserInfo> users = new ArrayList<>();
            for (long u : GetUserInfoReq.ADAPTER.decode(body).uids) {
                ServerState.User user = st.user(u);
                if (user != null) {
                    users.add(profile(user));
                }
            }
            return ok(new GetUserInfoRes.Builder().users(users).build().encode());
        });
        server.handle(PROFILE + "GetUsersByFacebook", (uid, body) -> {
            List<String> ids = GetUsersByFacebookReq.ADAPTER.decode(body).facebook_ids;
            Map<String, UserInfo> found = new HashMap<>();
            for (ServerState.User u : st.users()) {
                if (u.facebookId != null && ids.contains(u.facebookId)) {
                    found.put(u.facebookId, profile(u));
                }
            }
            return ok(new GetUsersByFacebookRes.Builder().users(found).build().encode());
        });
        server.handle(PROFILE + "GetOnlineStatus", (uid, body) -> {
            List<OnlineStatus> items = new ArrayList<>();
            for (long u : GetOnlineStatusReq.ADAPTER.decode(body).uids) {
                String cid = st.services.seat(u);
                ServiceData.Channel c = cid == null || (u != uid && st.services.hiding(u)) ? null : st.services.channel(cid);
                items.add(new OnlineStatus.Builder().uid(u).online(server.isOnline(u))
                        .channel_plugin(c == null ? "" : c.pluginId).build());
            }
            return ok(new GetOnlineStatusRes.Builder().items(items).build().encode());
        });
        server.handle(PROFILE + "GetGameHistory", (uid, body) -> {
            List<GameHistory> items = new ArrayList<>();
            social.games(uid).forEach((gid, wins) -> items.add(new GameHistory.Builder().game_id(gid).win_count(wins).build()));
            return ok(new GetGameHistoryRes.Builder().items(items).build().encode());
        });
        server.handle(PROFILE + "GetInterestLabels", (uid, body) -> ok(new GetInterestLabelsRes.Builder()
                .labels(social.labels()).chosen(social.chosenLabels(uid)).build().encode()));
        server.handle(PROFILE + "SetInterestLabels", (uid, body) -> {
            social.chooseLabels(uid, SetInterestLabelsReq.ADAPTER.decode(body).labels);
            return ok(new SetInterestLabelsRes().encode());
        });

        server.handle(RELATION + "GetRelation", (uid, body) -> {
            List<RelationItem> items = new ArrayList<>();
            for (long u : GetRelationReq.ADAPTER.decode(body).uids) {
                items.add(relation(st, uid, u));
            }
            return ok(new GetRelationRes.Builder().items(items).build().encode());
        });
        server.handle(RELATION + "Follow", (uid, body) -> {
            FollowReq req = FollowReq.ADAPTER.decode(body);
            if (st.user(req.uid) == null || req.uid == uid) {
                return new LocalServer.Reply(LocalServer.CODE_NOT_FOUND, "no user to follow: " + req.uid, null);
            }
            if (st.blocked(uid, req.uid)) {
                return new LocalServer.Reply(LocalServer.CODE_REFUSED, "blacklisted", null);
            }
            st.follow(uid, req.uid, req.path);
            return ok(new FollowRes.Builder().item(relation(st, uid, req.uid)).build().encode());
        });
        server.handle(RELATION + "Unfollow", (uid, body) -> {
            long target = UnfollowReq.ADAPTER.decode(body).uid;
            st.unfollow(uid, target);
            return ok(new UnfollowRes.Builder().item(relation(st, uid, target)).build().encode());
        });
        server.handle(RELATION + "GetFriends", (uid, body) -> {
            List<UserInfo> users = new ArrayList<>();
            for (ServerState.User u : st.users()) {
                if (st.isFriend(uid, u.uid)) {
                    users.add(profile(u));
                }
            }
            return ok(new GetFriendsRes.Builder().users(users).build().encode());
        });
        server.handle(RELATION + "GetFollowList", (uid, body) -> {
            GetFollowListReq req = GetFollowListReq.ADAPTER.decode(body);
            List<ServerState.Follow> all = st.followList(req.uid != 0 ? req.uid : uid, req.fans);
            List<FollowItem> items = new ArrayList<>();
            int fresh = 0;
            for (int i = 0; i < all.size(); i++) {
                ServerState.Follow f = all.get(i);
                fresh += f.time > req.since ? 1 : 0;
                ServerState.User other = st.user(req.fans ? f.uid : f.target);
                if (i >= req.offset && items.size() < req.limit && other != null) {
                    items.add(new FollowItem.Builder().user(profile(other)).time(f.time).path(f.path).build());
                }
            }
            return ok(new GetFollowListRes.Builder().items(items).total(all.size()).new_count(fresh)
                    .server_time(System.currentTimeMillis()).build().encode());
        });
        server.handle(RELATION + "GetBlacklist", (uid, body) ->
                ok(new GetBlacklistRes.Builder().uids(st.blacklist(uid)).build().encode()));

        server.handle("net.ihago.honor.srv.headframe/GetHeadFrame", (uid, body) -> {
            List<HeadFrame> frames = new ArrayList<>();
            social.frames(GetHeadFrameReq.ADAPTER.decode(body).uid)
                    .forEach((id, url) -> frames.add(new HeadFrame.Builder().id(id).url(url).build()));
            return ok(new GetHeadFrameRes.Builder().frames(frames).build().encode());
        });
        server.handle("net.ihago.im.srv.emoji/GetFavorList", (uid, body) -> {
            List<FavorItem> all = social.favors(uid);
            int since = (int) Math.min(Math.max(GetFavorListReq.ADAPTER.decode(body).since, 0), all.size());
            return ok(new GetFavorListRes.Builder().items(all.subList(since, all.size())).version(all.size()).build().encode());
        });
        server.handle("net.ihago.im.srv.emoji/AddFavor", (uid, body) -> {
            List<FavorItem> items = AddFavorReq.ADAPTER.decode(body).items;
            social.addFavors(uid, items);
            return ok(new AddFavorRes.Builder().items(items).build().encode());
        });
        server.handle("net.ihago.bbs.srv.mgr/GetPermissionStatus", (uid, body) -> {
            ServerState.User me = st.user(uid);
            return ok(new GetPermissionStatusRes.Builder().status(me == null ? 0 : me.postPermission).build().encode());
        });
        server.handle("net.ihago.bbs.srv.mgr/GetPostInfo", (uid, body) -> {
            String postId = GetPostInfoReq.ADAPTER.decode(body).post_id;
            SocialData.Post post = social.post(postId);
            if (post == null) {
                return new LocalServer.Reply(LocalServer.CODE_NOT_FOUND, "no post " + postId, null);
            }
            return ok(new GetPostInfoRes.Builder().post_id(postId).owner_uid(post.owner).content(post.content)
                    .likes(social.likes(postId)).build().encode());
        });
        server.handle("net.ihago.bbs.srv.mgr/LikePost", (uid, body) -> {
            String postId = LikePostReq.ADAPTER.decode(body).post_id;
            if (postId.isEmpty()) {
                return new LocalServer.Reply(LocalServer.CODE_BAD_REQUEST, "no post id", null);
            }
            social.like(postId, uid);
            return ok(new LikePostRes().encode());
        });
    }

    private static LocalServer.Reply ok(byte[] body) {
        return new LocalServer.Reply(0, "", body);
    }

    private static UserInfo profile(ServerState.User u) {
        return new UserInfo.Builder().uid(u.uid).nick(text(u.nick)).avatar(text(u.avatar)).sex(u.sex)
                .birthday(text(u.birthday)).country(text(u.country)).hide_location(u.hideLocation)
                .last_login_location(text(u.lastLoginLocation)).age_level(u.ageLevel).home_plan(u.homePlan)
                .guide_type(u.guideType).build();
    }

    /** 0 none, 1 me follows other, 2 other follows me, 3 both; with the path of my follow. */
    private static RelationItem relation(ServerState st, long me, long other) {
        ServerState.Follow mine = st.followInfo(me, other);
        boolean back = st.follows(other, me);
        int relation = mine != null ? (back ? 3 : 1) : (back ? 2 : 0);
        return new RelationItem.Builder().uid(other).relation(relation).path(mine == null ? 0 : mine.path).build();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
