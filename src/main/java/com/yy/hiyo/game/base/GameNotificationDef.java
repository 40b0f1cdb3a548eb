package com.yy.hiyo.game.base;

import com.yy.framework.core.NotificationDef;

/** Notification ids that the game module raises. */
public class GameNotificationDef {
    /** A game invite failed because the game room is full. */
    public static final int GAME_FULL = NotificationDef.generateID();
    /** A game invite failed because the game is under maintenance. */
    public static final int GAME_MAINTAINING = NotificationDef.generateID();
    /** A game invite failed because no match could be found for the game. */
    public static final int GAME_MATCH_NOT_HAVE = NotificationDef.generateID();
}
