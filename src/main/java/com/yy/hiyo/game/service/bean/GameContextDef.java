package com.yy.hiyo.game.service.bean;

/** Where a game is started from, as told to the game center and its reports. */
public class GameContextDef {
    /** The entry through which a game is joined or matched. */
    public enum JoinFrom {
        FROM_IM, FROM_IM_LOCAL_GAME_SESSION, FROM_NOTIFY, FROM_DEEP_LINK, FROM_MATCH, FROM_SAME_SCREEN
    }

    /** The finer source put under "game_from" in a context's extend values. */
    public enum GameFrom {
        GAME_ACCEPT_GAME(1), GAME_INVITE_JOIN(2), OFFICIAL_NO_Game(3);

        private final int mId;

        GameFrom(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }
}
