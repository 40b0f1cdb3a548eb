package com.yy.hiyo.game.service;

import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.List;

/** The game list that the server publishes. */
public interface IGameInfoService {
    /** The game with this id, or null when the list has no such game. */
    GameInfo getGameInfoByGid(String gid);

    /** The games offered in the IM game panel, in display order. */
    List<GameInfo> getIMGameInfoList();
}
