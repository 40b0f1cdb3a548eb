package com.yy.hiyo.service.game;

import com.yy.base.utils.StringUtils;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameService;
import com.yy.host.game.GamePackages;

/**
 * The game packages on this device, kept by the package store (a host, see GamePackages): a game
 * is valid when the version of its list entry is installed. A download reports on the game's
 * downloadInfo: its state is cleared when the download starts and becomes download_finish, or
 * download_fail after the error is filled in.
 */
public class GameService implements IGameService {

    @Override
    public boolean isGameValid(GameInfo gameInfo) {
        return gameInfo != null && StringUtils.equals(GamePackages.installedVersion(gameInfo.gid), gameInfo.modulerVer);
    }

    @Override
    public void downloadGame(GameInfo gameInfo) {
        GameDownloadInfo info = gameInfo.downloadInfo;
        info.setValue("state", null);
        GamePackages.download(gameInfo.gid, gameInfo.modulerVer, (code, error) -> {
            if (code != 0) {
                info.downloadErrCode = code;
                info.downloadErrInfo = error;
            }
            info.setValue("state", code == 0 ? GameDownloadInfo.DownloadState.download_finish
                    : GameDownloadInfo.DownloadState.download_fail);
        });
    }
}
