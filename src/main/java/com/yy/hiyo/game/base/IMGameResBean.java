package com.yy.hiyo.game.base;

/** Answer of the game server to a PK invite that this user sent. */
public class IMGameResBean {
}
