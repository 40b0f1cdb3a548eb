package com.yy.im.module.room.refactor.callback;

import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.Map;

/** What the chat's game invite listeners ask of the game view model. */
public interface IGameVmCallback {
    void setInvitePkIdAndGameId(String pkId, String gameId);

    /** An invite of ours was accepted by the server: show it as a card. */
    void sendInviteSuccess(GameInfo gameInfo, String pkId, String modeName);

    void setIsHiddenFinish(boolean hidden);

    /** Removes the card of the invite pkId (of any game when gameInfo is null). */
    void removeGameCardMsg(GameInfo gameInfo, String pkId);

    /** Forgets the invite of ours that is pending. */
    void cancelSendInvite();

    void setInviteAcceptMultiMode(int gameTemplate);

    void addPkIdFromMsg(String pkId, int source);

    void addPkIdWithPrecipitationSource(String pkId);

    /** Adds the card of an invite (gameState 1 sent, 2 received). */
    void insertGameCardMsg(GameInfo gameInfo, String pkId, long serverTime, String modeName, Map<String, Object> ext,
                           long fromUid, int gameState);

    void onReportGameEvent(String event, GameInfo gameInfo, String pkId);

    /** kind 0: the other user cancelled; 1: the other user rejected. */
    void showGameInviteTips(int kind, boolean isTimeout, boolean isSelf);

    /** The pk id of the last invite received in this chat. */
    String getReceiveGamePkId();

    /** The game of the last invite sent or received in this chat. */
    GameInfo getGameInfo();
}
