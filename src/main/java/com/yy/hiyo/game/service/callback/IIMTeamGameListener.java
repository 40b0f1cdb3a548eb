package com.yy.hiyo.game.service.callback;

/** Results and pushes of the team game invite service. */
public interface IIMTeamGameListener {
    void onTeamGameImInviteSuccessRes(String gameId, String teamId, int teamTemplate);

    void onTeamGameImInviteFailRes(long code, String gameId);

    void onTeamGameImCancelSuccessRes(String teamId, long targetUid);

    void onTeamGameImCancelFailRes(long code);

    void onTeamGameImInviteAcceptRes(String gameId, String teamId, boolean accept, int teamTemplate);

    void onTeamGameImInviteAcceptFailRes(String gameId, String teamId, boolean accept, long code);

    /** The other player answered this user's team invite. */
    void onTeamGameImAcceptNotify(String gameId, String teamId, int teamTemplate, boolean accept);
}
