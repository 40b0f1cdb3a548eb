package com.yy.hiyo.amongus.base;

/** The team-up rooms of the Among Us style game. */
public interface IAmongUsService {
    /** Asks the server whether this user can enter the team-up room now. */
    void getSimpleTeamUpRoomStatus(String roomId, ITeamUpRoomSimpleCallback callback);
}
