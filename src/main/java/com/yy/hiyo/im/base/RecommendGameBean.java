package com.yy.hiyo.im.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Games recommended for a 1:1 chat after a game: the games, best first, each with the reason
 * shown for it, and the token that goes with their statistics.
 */
public class RecommendGameBean {
    /** One recommended game and why. */
    public static class GameReason {
        public String gameid;
        /** Text shown above the game list. */
        public String reason;
        /** The reason's kind, reported with it. */
        public String reatype;
    }

    public String token = "";
    public List<GameReason> games = new ArrayList<>();
}
