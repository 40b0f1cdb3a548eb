package com.yy.hiyo.game.base;

/** Server push: the other player cancelled the PK invite. */
public class IMGamePkCancelNotifyBean {
}
