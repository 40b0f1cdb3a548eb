package com.yy.hiyo.game.service.bean;

/** Matching of a team game: the team, its chosen mode and who invited into it. */
public class GameTeamMatchContext extends GameMatchContext {
    private String mTeamId;
    private int mMultiModeCode;
    private long mInviteUid;

    public GameTeamMatchContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public String getTeamId() {
        return mTeamId;
    }

    public void setTeamId(String teamId) {
        mTeamId = teamId;
    }

    public int getMultiModeCode() {
        return mMultiModeCode;
    }

    public void setMultiModeCode(int code) {
        mMultiModeCode = code;
    }

    public long getInviteUid() {
        return mInviteUid;
    }

    public void setInviteUid(long uid) {
        mInviteUid = uid;
    }
}
