package com.yy.hiyo.game.service;

import com.yy.hiyo.game.base.bean.GameInfo;

/** The game packages on this device. */
public interface IGameService {
    /** True when the game's package is downloaded and its version is usable. */
    boolean isGameValid(GameInfo gameInfo);

    /** Starts downloading the game's package; progress is reported on gameInfo.downloadInfo. */
    void downloadGame(GameInfo gameInfo);
}
