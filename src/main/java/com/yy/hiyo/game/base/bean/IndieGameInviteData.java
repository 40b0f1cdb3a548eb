package com.yy.hiyo.game.base.bean;

/** An invite to an independent game, which is played in an existing room with a payload. */
public class IndieGameInviteData extends GameInviteData {
    public String roomId;
    public String infoPayload;

    public String getRoomId() {
        return roomId;
    }

    public String getInfoPayload() {
        return infoPayload;
    }
}
