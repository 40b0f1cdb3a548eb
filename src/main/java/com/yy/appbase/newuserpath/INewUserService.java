package com.yy.appbase.newuserpath;

/** The new-user path: games a new user is led into, and AI players inviting them. */
public interface INewUserService {
    /** Downloads the game, then reports whether it is ready. */
    void downloadGame(String gid, IGameDownloadCallback callback);

    /** Marks the user as an AI player that invites the new user to a game. */
    void setAiInvite(long uid, boolean aiInvite);

    interface IGameDownloadCallback {
        void onResult(String gid, boolean isSuccess);
    }
}
