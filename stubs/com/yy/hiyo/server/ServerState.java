package com.yy.hiyo.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import cim.proxy.ImMessage;
import ikxd.msg.MsgItem;
import ikxd.msg.SendMsgReq;

/**
 * Stands in for the backend's data (part of the server replacement, see LocalServer): users, who
 * follows and who blacklists whom, group subscriptions, and IM messages: each message under its
 * session, and for each receiver the messages it has not acked yet, by their server seq; and the
 * IM SDK's message queue of each user (entries numbered from 1, kept).
 */
public final class ServerState {

    /** A user; sex 1 is male, 0 female; banned and useCim may change while the server runs. */
    public static final class User {
        public final long uid;
        public final String nick;
        public final String avatar;
        public final int sex;
        public volatile double latitude;
        public volatile double longitude;
        public volatile boolean banned;
        public volatile boolean useCim;
        /** Profile details (yyyy-MM-dd birthday), "" when unknown. */
        public volatile String birthday = "";
        public volatile String country = "";
        public volatile String lastLoginLocation = "";
        public volatile boolean hideLocation;
        /** 0 unknown, 10 a minor. */
        public volatile int ageLevel;
        /** The minor-protection plan is on. */
        public volatile boolean homePlan;
        /** The guide the "play with friends" page shows the user: 0 none, 1 PK game, 2 single game. */
        public volatile int guideType;
        /** Posting permission status (such as tag-admin rights), 0 none. */
        public volatile int postPermission;
        /** The bound Facebook and Zalo accounts and the phone number, null when none. */
        public volatile String facebookId;
        public volatile String zaloId;
        public volatile String phone;

        public User(long uid, String nick, String avatar, int sex, double latitude, double longitude) {
            this.uid = uid;
            this.nick = nick;
            this.avatar = avatar;
            this.sex = sex;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    private final Map<Long, Set<Long>> blacklists = new HashMap<>();
    private final Map<Long, Set<String>> groups = new HashMap<>();
    private final Map<String, List<MsgItem>> sessions = new HashMap<>();
    private final Map<Long, TreeMap<Long, MsgItem>> inboxes = new HashMap<>();
    private final Map<Long, List<ImMessage>> queues = new HashMap<>();
    private long lastSeq;
    /** The data of the game, channel, gift and emoticon services. */
    public final ServiceData services = new ServiceData();
    /** When (ms) and from which EPath each follow made through follow(uid, target, path) was made. */
    private final Map<Long, Map<Long, Follow>> followMeta = new HashMap<>();
    /** The data of the user-side services (head frames, custom emoji, labels, ...). */
    public final SocialData social = new SocialData();

    /** One follow: uid follows target since time (ms, 0 when unknown), made from EPath path. */
    public static final class Follow {
        public final long uid;
        public final long target;
        public final long time;
        public final int path;

        Follow(long uid, long target, long time, int path) {
            this.uid = uid;
            this.target = target;
            this.time = time;
            this.path = path;
        }
    }

    /**
     * 10001 Alice and 10002 Bob are friends (they follow each other), 10003 Carol follows Alice;
     * all three near each other; the services' data as ServiceData.seed says, the user-side
     * services' as SocialData.seed.
     */
    public static ServerState seeded() {
        ServerState s = new ServerState();
        s.addUser(new User(10001, "Alice", "", 0, 1.3521, 103.8198));
        s.addUser(new User(10002, "Bob", "", 1, 1.3000, 103.8000));
        s.addUser(new User(10003, "Carol", "", 0, 1.4000, 103.9000));
        s.follow(10001, 10002);
        s.follow(10002, 10001);
        s.follow(10003, 10001);
        s.services.seed();
        s.social.seed();
        return s;
    }

    public synchronized void addUser(User user) {
        users.put(user.uid, user);
    }

    public synchronized User user(long uid) {
        return users.get(uid);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized void follow(long uid, long target) {
        follows.computeIfAbsent(uid, k -> new HashSet<>()).add(target);
    }

    public synchronized void follow(long uid, long target, int path) {
        if (!follows(uid, target)) {
            follow(uid, target);
            followMeta.computeIfAbsent(uid, k -> new HashMap<>()).put(target, new Follow(uid, target, System.currentTimeMillis(), path));
        }
    }

    public synchronized void unfollow(long uid, long target) {
        follows.getOrDefault(uid, new HashSet<>()).remove(target);
        followMeta.getOrDefault(uid, new HashMap<>()).remove(target);
    }

    /** The follow of target by uid, null when uid does not follow target. */
    public synchronized Follow followInfo(long uid, long target) {
        if (!follows(uid, target)) {
            return null;
        }
        Follow f = followMeta.getOrDefault(uid, Map.of()).get(target);
        return f != null ? f : new Follow(uid, target, 0, 0);
    }

    /** The follows made by uid, or (fans) of uid, newest first. */
    public synchronized List<Follow> followList(long uid, boolean fans) {
        List<Follow> list = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) {
            for (long target : e.getValue()) {
                if (fans ? target == uid : e.getKey() == uid) {
                    list.add(followInfo(e.getKey(), target));
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    public synchronized boolean follows(long uid, long target) {
        return follows.getOrDefault(uid, Set.of()).contains(target);
    }

    /** Friends follow each other. */
    public synchronized boolean isFriend(long a, long b) {
        return follows(a, b) && follows(b, a);
    }

    public synchronized void block(long uid, long target) {
        blacklists.computeIfAbsent(uid, k -> new HashSet<>()).add(target);
    }

    /** The users that uid blocked. */
    public synchronized List<Long> blacklist(long uid) {
        return new ArrayList<>(blacklists.getOrDefault(uid, Set.of()));
    }

    /** Whether either of the two has the other in the blacklist. */
    public synchronized boolean blocked(long a, long b) {
        return blacklists.getOrDefault(a, Set.of()).contains(b) || blacklists.getOrDefault(b, Set.of()).contains(a);
    }

    public synchronized void subscribe(long uid, Collection<String> names, boolean on) {
        Set<String> set = groups.computeIfAbsent(uid, k -> new HashSet<>());
        if (on) {
            set.addAll(names);
        } else {
            set.removeAll(names);
        }
    }

    public synchronized void clearGroups(long uid) {
        groups.remove(uid);
    }

    public synchronized Set<String> groups(long uid) {
        return new HashSet<>(groups.getOrDefault(uid, Set.of()));
    }

    /** Stores a sent message under its session and for the receiver, with the next server seq. */
    public synchronized MsgItem store(long from, long to, SendMsgReq req, long sendTime) {
        long seq = ++lastSeq;
        User sender = users.get(from);
        MsgItem item = new MsgItem.Builder()
                .seq(String.valueOf(seq))
                .pushid(seq)
                .session_id(req.session_id)
                .from_uid(from)
                .msg_type(req.msg_type == null ? 0 : req.msg_type)
                .msg_innertype(req.msg_innertype == null ? 0L : req.msg_innertype)
                .msg(req.msg)
                .send_time(sendTime)
                .avatar(sender == null ? "" : sender.avatar)
                .push_title(req.push_title)
                .push_content(req.push_content)
                .push_payload(req.push_payload)
                .build();
        sessions.computeIfAbsent(req.session_id, k -> new ArrayList<>()).add(item);
        inboxes.computeIfAbsent(to, k -> new TreeMap<>()).put(seq, item);
        return item;
    }

    /** What the user has been sent and has not acked, oldest first. */
    public synchronized List<MsgItem> unacked(long uid) {
        return new ArrayList<>(inboxes.getOrDefault(uid, new TreeMap<>()).values());
    }

    public synchronized void ack(long uid, Collection<String> seqs) {
        TreeMap<Long, MsgItem> inbox = inboxes.get(uid);
        if (inbox == null) {
            return;
        }
        for (String seq : seqs) {
            try {
                inbox.remove(Long.parseLong(seq));
            } catch (NumberFormatException ignored) {
                // not a seq of this server
            }
        }
    }

    /** Every message of a session, in the order they were sent. */
    public synchronized List<MsgItem> session(String sessionId) {
        return new ArrayList<>(sessions.getOrDefault(sessionId, List.of()));
    }

    /** Every stored message of every session. */
    public synchronized List<MsgItem> messages() {
        List<MsgItem> all = new ArrayList<>();
        sessions.values().forEach(all::addAll);
        return all;
    }

    /** Appends an entry to the user's IM SDK queue with the next seq of that queue. */
    public synchronized ImMessage enqueue(long uid, ImMessage.Builder entry) {
        List<ImMessage> queue = queues.computeIfAbsent(uid, k -> new ArrayList<>());
        ImMessage item = entry.seq(queue.size() + 1).build();
        queue.add(item);
        return item;
    }

    /** The user's IM SDK queue entries after the seq. */
    public synchronized List<ImMessage> queue(long uid, long afterSeq) {
        List<ImMessage> queue = queues.getOrDefault(uid, List.of());
        return new ArrayList<>(queue.subList((int) Math.min(Math.max(afterSeq, 0), queue.size()), queue.size()));
    }
}
