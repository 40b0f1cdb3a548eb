package com.yy.hiyo.game.base.bean;

/** A pending game invite in a chat, shown as an invite card. */
public class GameInviteData {
    public GameInfo mGameInfo;
    public String mPkId;
    /** Card state: 1 sent by this user, 2 received. */
    public int mState;
    public long mInviteTime;
    /** Id of the chosen sub-mode of a multi-mode game. */
    public int mMultiMode;
}
