package com.yy.im.model;

import com.yy.im.R;

import java.util.List;

/** The entrance to the game official accounts' chats (type 5, fixed session id "-1"). */
public class GamePublicEntranceSession extends EntranceSession {
    public GamePublicEntranceSession(List<ChatSession> sessions) {
        super(5, sessions);
    }

    @Override
    String entranceId() {
        return "-1";
    }

    @Override
    int titleRes() {
        return R.string.im_session_game_public;
    }
}
