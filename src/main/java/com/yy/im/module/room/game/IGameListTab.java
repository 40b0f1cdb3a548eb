package com.yy.im.module.room.game;

import com.yy.hiyo.game.base.bean.BasicGameInfo;
import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.Map;

/**
 * A game list tab: invite-sending state per game id, download results, and a shared extension map.
 */
public interface IGameListTab {
    void setSendingInviteState(String gid, boolean isSending);

    void gameDownloadSucceed(GameInfo gameInfo);

    void gameDownloadFailed(BasicGameInfo basicGameInfo);

    void startDownloadGame(GameInfo gameInfo);

    Map<String, Object> getExtendInfo();

    void addExtendInfo(Map<String, Object> map);
}
