package com.yy.appbase.roomfloat;

/** A floating message over a room (a gift banner); the 1:1 chat shows none. */
public class FloatMsgInfo {
}
