package com.yy.hiyo.game.base.bean;

import com.yy.base.event.kvo.KvoSource;

/**
 * Download state of one game's package. The downloader changes "state" through setValue, which
 * notifies the Kvo observers; on failure it fills the error code and text first.
 */
public class GameDownloadInfo extends KvoSource {
    public final String gameId;
    public DownloadState state;
    public int downloadErrCode;
    public String downloadErrInfo;
    /** The page that asked for the download, for the download reports. */
    public DownloadFrom from;

    public GameDownloadInfo(String gameId) {
        this.gameId = gameId;
    }

    public DownloadState getState() {
        return state;
    }

    public void setFrom(DownloadFrom from) {
        this.from = from;
    }

    public enum DownloadState {
        download_finish, download_fail
    }

    public enum DownloadFrom {
        im, home
    }
}
