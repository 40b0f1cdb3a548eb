package com.yy.hiyo.game.base.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A game of the game list with what the IM pages need to show and start it: its play mode, its
 * flags, its sub-modes (id to name; more than one makes it a multi-mode game) and extra values that
 * are passed on to matching.
 */
public class GameInfo extends BasicGameInfo {
    /** How the game is played: 1, 5, 7 match, 4 team, 6 and 8 special modes, others join directly. */
    public int gameMode;
    public boolean fixing;
    public boolean full;
    public boolean hot;
    public boolean betaTest;
    /** Server time in seconds from which the game counts as new; 0 when it never does. */
    public long asNewTime;
    public final Map<Integer, String> modes = new LinkedHashMap<>();
    public Map<String, Object> ext;
    /** Where a precipitation (game card) click on this game came from. */
    public int precipitationSource;
    /** Where in the IM page an invite to this game was sent from. */
    public int imGameInviteSource;

    public GameInfo(String gid) {
        super(gid);
    }

    public int getGameMode() {
        return gameMode;
    }

    public boolean isFixing() {
        return fixing;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isBetaTest() {
        return betaTest;
    }

    public long getAsNewTime() {
        return asNewTime;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setPrecipitationSource(int source) {
        precipitationSource = source;
    }

    public void setImGameInviteSource(int source) {
        imGameInviteSource = source;
    }
}
