package com.yy.im.findfriend.bean;

/** A permission entry. Type: 0 Facebook, 1 location, 2 contacts, 3 Facebook expired. */
public class PermissionData {
    public int type;
}
