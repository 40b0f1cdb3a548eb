package com.yy.im.findfriend.bean;

/**
 * A guide entry. Type: 0 invite (share list), 1 Facebook, 2 location, 3 contacts, 4 Facebook
 * expired.
 */
public class Guide {
    public int type;
}
