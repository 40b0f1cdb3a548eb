package com.yy.hiyo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the backend's data of the game, channel, gift and emoticon services (part of the
 * server replacement, see LocalServer; ServerState holds it): the channels and the channel each
 * user sits in, the open team-game invites, the gifts that each gift channel offers with every
 * user's coins, owned and received gifts, and the popular emoji pictures.
 */
public final class ServiceData {

    /** A channel (voice room); pluginId is the game id of a game room, else the room kind. */
    public static final class Channel {
        public final String cid;
        public final String name;
        public final String pluginId;
        /** The token that a locked room asks for; "" for an open room. */
        public final String password;

        public Channel(String cid, String name, String pluginId, String password) {
            this.cid = cid;
            this.name = name;
            this.pluginId = pluginId;
            this.password = password;
        }
    }

    /** A team-game invite waiting for the invited user's answer. */
    public static final class Team {
        public final String id;
        public final String gameId;
        public final int template;
        public final long inviter;
        public final long target;

        Team(String id, String gameId, int template, long inviter, long target) {
            this.id = id;
            this.gameId = gameId;
            this.template = template;
            this.inviter = inviter;
            this.target = target;
        }
    }

    public static final class Gift {
        public final int channel;
        public final int id;
        public final String name;
        public final long price;
        public final String icon;

        public Gift(int channel, int id, String name, long price, String icon) {
            this.channel = channel;
            this.id = id;
            this.name = name;
            this.price = price;
            this.icon = icon;
        }
    }

    /** A popular emoji picture. */
    public static final class Emoji {
        public final String url;
        public final int width;
        public final int height;

        public Emoji(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<Long, String> seats = new HashMap<>();
    private final Set<Long> hiding = new HashSet<>();
    private final Map<String, Team> teams = new HashMap<>();
    private int lastTeam;
    private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private final Map<Long, Long> coins = new HashMap<>();
    private final Map<Long, Map<Integer, Integer>> packages = new HashMap<>();
    private final Map<Long, Map<Integer, Integer>> received = new HashMap<>();
    private final List<Emoji> hotEmoji = new ArrayList<>();

    /**
     * Bob (10002) sits in his open chat room "c_10002"; the IM gift channel (1) offers a rose (1
     * coin), a heart (10) and a car (100); Alice (10001) and Bob have 50 coins, Alice owns 3 roses;
     * two popular emoji pictures.
     */
    void seed() {
        addChannel(new Channel("c_10002", "Bob's room", "chat", ""));
        enter(10002, "c_10002");
        addGift(new Gift(1, 1, "Rose", 1, "https://static.example/gift/rose.png"));
        addGift(new Gift(1, 2, "Heart", 10, "https://static.example/gift/heart.png"));
        addGift(new Gift(1, 3, "Car", 100, "https://static.example/gift/car.png"));
        setCoins(10001, 50);
        setCoins(10002, 50);
        grant(10001, 1, 3);
        addHotEmoji(new Emoji("https://static.example/emoji/hot_1.webp", 240, 240));
        addHotEmoji(new Emoji("https://static.example/emoji/hot_2.webp", 200, 160));
    }

    public synchronized void addChannel(Channel channel) {
        channels.put(channel.cid, channel);
    }

    public synchronized Channel channel(String cid) {
        return channels.get(cid);
    }

    public synchronized List<Channel> channels() {
        return new ArrayList<>(channels.values());
    }

    /** The users who sit in the channel. */
    public synchronized List<Long> seated(String cid) {
        List<Long> list = new ArrayList<>();
        seats.forEach((uid, c) -> {
            if (c.equals(cid)) {
                list.add(uid);
            }
        });
        return list;
    }

    /** Seats the user in the channel, leaving the one it was in. */
    public synchronized void enter(long uid, String cid) {
        seats.put(uid, cid);
    }

    /** The channel the user sits in, or null. */
    public synchronized String seat(long uid) {
        return seats.get(uid);
    }

    /** Whether the user hides the channel it sits in from others. */
    public synchronized void setHiding(long uid, boolean hide) {
        if (hide) {
            hiding.add(uid);
        } else {
            hiding.remove(uid);
        }
    }

    public synchronized boolean hiding(long uid) {
        return hiding.contains(uid);
    }

    public synchronized Team openTeam(String gameId, int template, long inviter, long target) {
        Team team = new Team("team_" + ++lastTeam, gameId, template, inviter, target);
        teams.put(team.id, team);
        return team;
    }

    /** Removes and returns the open invite to target, or null when there is none. */
    public synchronized Team closeTeam(String id, long target) {
        Team team = teams.get(id);
        return team != null && team.target == target ? teams.remove(id) : null;
    }

    public synchronized void addGift(Gift gift) {
        gifts.put(gift.id, gift);
    }

    public synchronized Gift gift(int id) {
        return gifts.get(id);
    }

    public synchronized List<Gift> gifts(int channel) {
        List<Gift> list = new ArrayList<>();
        for (Gift g : gifts.values()) {
            if (g.channel == channel) {
                list.add(g);
            }
        }
        return list;
    }

    public synchronized void setCoins(long uid, long amount) {
        coins.put(uid, amount);
    }

    public synchronized long coins(long uid) {
        return coins.getOrDefault(uid, 0L);
    }

    /** Adds count of the gift to what the user owns. */
    public synchronized void grant(long uid, int giftId, int count) {
        packages.computeIfAbsent(uid, k -> new HashMap<>()).merge(giftId, count, Integer::sum);
    }

    public synchronized Map<Integer, Integer> owned(long uid) {
        return new HashMap<>(packages.getOrDefault(uid, Map.of()));
    }

    /**
     * Takes count of the gift from what the user owns, else its price from the user's coins.
     * False when neither is enough.
     */
    public synchronized boolean pay(long uid, Gift gift, int count) {
        Map<Integer, Integer> own = packages.getOrDefault(uid, new HashMap<>());
        if (own.getOrDefault(gift.id, 0) >= count) {
            own.merge(gift.id, -count, (have, used) -> have + used == 0 ? null : have + used);
            return true;
        }
        long cost = gift.price * count;
        if (coins(uid) < cost) {
            return false;
        }
        coins.put(uid, coins(uid) - cost);
        return true;
    }

    /** Counts count of the gift as received by the user. */
    public synchronized void receive(long uid, int giftId, int count) {
        received.computeIfAbsent(uid, k -> new HashMap<>()).merge(giftId, count, Integer::sum);
    }

    /** The gifts the user received: gift id to count. */
    public synchronized Map<Integer, Integer> received(long uid) {
        return new HashMap<>(received.getOrDefault(uid, Map.of()));
    }

    public synchronized void addHotEmoji(Emoji emoji) {
        hotEmoji.add(emoji);
    }

    public synchronized List<Emoji> hotEmoji() {
        return new ArrayList<>(hotEmoji);
    }
}
