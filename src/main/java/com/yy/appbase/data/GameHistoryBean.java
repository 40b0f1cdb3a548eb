package com.yy.appbase.data;

/** How often the user played one game, as the game history lists it. */
public class GameHistoryBean {
    public String gameId;
    public int winCount;
}
