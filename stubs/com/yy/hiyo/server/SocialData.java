package com.yy.hiyo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ihago.im.srv.emoji.FavorItem;

/**
 * Stands in for the backend's data of the user-side services (part of the server replacement, see
 * LocalServer; ServerState holds it): head frames (their images and who wears which), each user's
 * custom emoji, game history, interest labels (the labels offered and each user's choice), post
 * posts and their likes, the address book and the Facebook friends each user uploaded and the
 * images uploaded over HTTP.
 */
public final class SocialData {
    private final Map<Integer, String> frameUrls = new HashMap<>();
    private final Map<Long, List<Integer>> frames = new HashMap<>();
    private final Map<Long, List<FavorItem>> favors = new HashMap<>();
    private final Map<Long, Map<String, Integer>> gameWins = new HashMap<>();
    private final List<String> labels = new ArrayList<>();
    private final Map<Long, List<String>> chosenLabels = new HashMap<>();
    private final Map<String, Set<Long>> postLikes = new HashMap<>();
    private final Map<String, Post> posts = new HashMap<>();
    private final Map<Long, Set<String>> addressBooks = new HashMap<>();
    private final Map<Long, Set<String>> fbFriends = new HashMap<>();
    private final List<byte[]> images = new ArrayList<>();

    /** A post: its author and text. */
    public static final class Post {
        public final long owner;
        public final String content;

        public Post(long owner, String content) {
            this.owner = owner;
            this.content = content;
        }
    }

    /** The interest labels offered; Bob's post "p_10002_1". */
    void seed() {
        labels.addAll(List.of("Games", "Music", "Movies", "Sports", "Travel", "Food"));
        addPost("p_10002_1", new Post(10002, "Sunset at the beach"));
    }

    public synchronized void addPost(String postId, Post post) {
        posts.put(postId, post);
    }

    public synchronized Post post(String postId) {
        return posts.get(postId);
    }

    /** How many users like the post. */
    public synchronized int likes(String postId) {
        return postLikes.getOrDefault(postId, Set.of()).size();
    }

    /** Makes a head frame known and puts it on the user. */
    public synchronized void wearFrame(long uid, int frameId, String url) {
        frameUrls.put(frameId, url);
        frames.computeIfAbsent(uid, k -> new ArrayList<>()).add(frameId);
    }

    /** The frames the user wears, frame id to image URL. */
    public synchronized Map<Integer, String> frames(long uid) {
        Map<Integer, String> map = new LinkedHashMap<>();
        for (int id : frames.getOrDefault(uid, List.of())) {
            map.put(id, frameUrls.get(id));
        }
        return map;
    }

    public synchronized void addFavors(long uid, List<FavorItem> items) {
        favors.computeIfAbsent(uid, k -> new ArrayList<>()).addAll(items);
    }

    /** The user's custom emoji in the order added; the list only grows, so its size is its version. */
    public synchronized List<FavorItem> favors(long uid) {
        return new ArrayList<>(favors.getOrDefault(uid, List.of()));
    }

    /** Counts a played game, and a win when won. */
    public synchronized void recordGame(long uid, String gameId, boolean won) {
        gameWins.computeIfAbsent(uid, k -> new LinkedHashMap<>()).merge(gameId, won ? 1 : 0, Integer::sum);
    }

    /** The games the user played, game id to wins. */
    public synchronized Map<String, Integer> games(long uid) {
        return new LinkedHashMap<>(gameWins.getOrDefault(uid, Map.of()));
    }

    public synchronized List<String> labels() {
        return new ArrayList<>(labels);
    }

    public synchronized List<String> chosenLabels(long uid) {
        return new ArrayList<>(chosenLabels.getOrDefault(uid, List.of()));
    }

    /** Keeps the chosen labels that are offered. */
    public synchronized void chooseLabels(long uid, List<String> chosen) {
        List<String> kept = new ArrayList<>(chosen);
        kept.retainAll(labels);
        chosenLabels.put(uid, kept);
    }

    public synchronized void like(String postId, long uid) {
        postLikes.computeIfAbsent(postId, k -> new LinkedHashSet<>()).add(uid);
    }

    /** Stores the phone numbers of the user's address book (digits only), replacing the last upload. */
    public synchronized void uploadContacts(long uid, List<String> phones) {
        Set<String> book = new LinkedHashSet<>();
        for (String phone : phones) {
            String digits = phone.replaceAll("\\D", "");
            if (!digits.isEmpty()) {
                book.add(digits);
            }
        }
        addressBooks.put(uid, book);
    }

    public synchronized boolean hasContacts(long uid) {
        return addressBooks.containsKey(uid);
    }

    /** Whether the phone number is in the user's uploaded address book. */
    public synchronized boolean inContacts(long uid, String phone) {
        return phone != null && addressBooks.getOrDefault(uid, Set.of()).contains(phone.replaceAll("\\D", ""));
    }

    /** Stores the Facebook ids of the user's Facebook friends, replacing the last upload. */
    public synchronized void uploadFbFriends(long uid, List<String> ids) {
        fbFriends.put(uid, new LinkedHashSet<>(ids));
    }

    public synchronized boolean hasFbFriends(long uid) {
        return fbFriends.containsKey(uid);
    }

    /** Whether the Facebook id is among the user's uploaded Facebook friends. */
    public synchronized boolean inFbFriends(long uid, String id) {
        return id != null && fbFriends.getOrDefault(uid, Set.of()).contains(id);
    }

    /** Keeps an uploaded image; answers its number. */
    public synchronized int storeImage(byte[] bytes) {
        images.add(bytes);
        return images.size() - 1;
    }

    public synchronized byte[] image(int index) {
        return index >= 0 && index < images.size() ? images.get(index) : null;
    }
}
