package com.yy.hiyo.game.base;

/** Server push: the other player accepted this user's PK invite. */
public class IMGamePkAcceptNotifyBean {
}
