package com.yy.im.localpush;

/**
 * One game play between its load and its exit, as recorded for the local game push.
 */
public class PlayGameInfo {
    public String gameId;
    public long startTime;
    public long endTime;
    /** The room id of the play, to pair the exit with its load. */
    public String flag;
    /** Started from the local game push session. */
    public boolean mFromGamePush;
    /** The push session the play was started from, if any. */
    public String sessionId;

    @Override
    public String toString() {
        return "PlayGameInfo{gameId=" + gameId + ", startTime=" + startTime + ", endTime=" + endTime + ", flag=" + flag
                + ", mFromGamePush=" + mFromGamePush + ", sessionId=" + sessionId + "}";
    }
}
