package com.yy.im.model;

import com.yy.im.R;

import java.util.List;

/** The entrance to the official accounts' chats (type 7, fixed session id "-2"). */
public class OfficialAccountEntranceSession extends EntranceSession {
    public OfficialAccountEntranceSession(List<ChatSession> sessions) {
        super(7, sessions);
    }

    @Override
    String entranceId() {
        return "-2";
    }

    @Override
    int titleRes() {
        return R.string.im_session_official_account;
    }
}
