package com.yy.appbase.abtest;

/** The group a user is in for an AB test; compare it with the NAB constants. */
public interface IAB {
}
