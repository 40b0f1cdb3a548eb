package com.yy.appbase.unifyconfig.config;

/** The online-friend count below which the friends page shows its guide, e.g. {"num": 3}; 0 (never) by default. */
public class OnLineFriendsNumConfig extends AConfigData {
    private int num;

    public int getNum() {
        return num;
    }
}
