package com.yy.hiyo.game.base;

/** Server push: a PK invite arrived for this user. */
public class IMGamePkNotifyBean {
}
