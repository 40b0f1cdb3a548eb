package com.yy.hiyo.amongus.base;

/** Answer of IAmongUsService.getSimpleTeamUpRoomStatus. */
public interface ITeamUpRoomSimpleCallback {
    /** True when the room can be entered; false when the user should go to the game's page. */
    void onResult(boolean enterRoom);
}
