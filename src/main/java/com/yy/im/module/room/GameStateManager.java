package com.yy.im.module.room;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of the last game played from a 1:1 chat, kept until the chat has shown its game and
 * score cards. The game side records it with setGameResult when such a game ends.
 */
public final class GameStateManager {
    /** Wins of the current user and of the friend in this pairing. */
    public static int mMyScore;
    public static int mFriendScore;
    /** Uids (as text) of the players of the last game. */
    public static List<String> friends = new ArrayList<>();

    private static long sMyUid;
    private static long sFriendUid;
    /** -1 no game; 0 played without a result; 1 win, 2 lose, 3 draw. */
    private static int sState = -1;

    private GameStateManager() {
    }

    public static synchronized void setGameResult(long myUid, long friendUid, int state, int myScore,
                                                  int friendScore, List<String> players) {
        sMyUid = myUid;
        sFriendUid = friendUid;
        sState = state;
        mMyScore = myScore;
        mFriendScore = friendScore;
        friends = new ArrayList<>(players);
    }

    /** The state of the last game between the two users, or -1 when they played none. */
    public static synchronized int getGameState(long myUid, long friendUid) {
        return myUid == sMyUid && friendUid == sFriendUid ? sState : -1;
    }

    public static synchronized void resetState() {
        sState = -1;
        sMyUid = 0;
        sFriendUid = 0;
        mMyScore = 0;
        mFriendScore = 0;
        friends = new ArrayList<>();
    }
}
