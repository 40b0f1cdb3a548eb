package com.yy.hiyo.game.base.bean;

/** The identity of a game as the game list knows it: id, name, icon, version and download state. */
public class BasicGameInfo {
    public final String gid;
    public String gname;
    public String iconUrl;
    /** Version of the game package, as the game list gives it (for example "10203"). */
    public String modulerVer;
    /** Download state of this game's package; observed through Kvo. */
    public final GameDownloadInfo downloadInfo;

    public BasicGameInfo(String gid) {
        this.gid = gid;
        downloadInfo = new GameDownloadInfo(gid);
    }

    public String getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getModulerVer() {
        return modulerVer;
    }
}
