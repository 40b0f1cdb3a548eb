package com.yy.hiyo.im;

/** Session ids of 1:1 chats. */
public final class Utils {
    private Utils() {
    }

    /**
     * The session id of the chat between two users, "s_<smaller uid>_<larger uid>", so both sides
     * get the same id whatever the order (uid 1001 with the official account 10 gives
     * "s_10_1001").
     */
    public static String getSessionId(long uid1, long uid2) {
        return "s_" + Math.min(uid1, uid2) + "_" + Math.max(uid1, uid2);
    }

    /** A session of its own under a chat for local pushes: the chat's id plus "_" and the key. */
    public static String appendGameSessionId(String sessionId, String key) {
        return sessionId + "_" + key;
    }
}
