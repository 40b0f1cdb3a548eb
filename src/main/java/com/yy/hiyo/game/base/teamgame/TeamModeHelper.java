package com.yy.hiyo.game.base.teamgame;

import com.yy.hiyo.game.base.bean.GameInfo;

/** Reads the sub-modes of multi-mode (team) games. */
public class TeamModeHelper {
    /** True when the game offers more than one mode to choose from. */
    public static boolean isMultiMode(GameInfo gameInfo) {
        return gameInfo != null && gameInfo.modes.size() > 1;
    }

    /** Name of the game's mode with this id; "" when the game has no such mode. */
    public static String getModeInfoById(GameInfo gameInfo, int modeId) {
        String name = gameInfo == null ? null : gameInfo.modes.get(modeId);
        return name == null ? "" : name;
    }
}
