package com.yy.hiyo.game.base;

/** Base of the requests that the game invite services send to the game server. */
public class BaseGameReqBean {
}
