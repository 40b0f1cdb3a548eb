package com.yy.im.localpush;

import java.util.List;

/**
 * The games the user played, as stored (Gson) in the file "ImGameRecordData" for the local
 * "come back and play" push, with the counters that stop it.
 */
public class ImGameRecordData {
    /** Set for good once the user ignored or skipped the push too often. */
    public boolean isNotTargetUser;
    public List<ImGamePushData> mGameList;
    /** "yyyy-MM-dd n": the day and how many times the push was checked on it. */
    public String todayCheckTime;
    public long lastPlayGameTime;
    public String lastPlayGameId;
    public IgnorePushCondition mCondition;

    /** One played game. */
    public static class ImGamePushData {
        public String gameId;
        public int playCount;
        /** Already pushed since the last play. */
        public boolean isNotify;
        public long lastPlayTime;

        @Override
        public String toString() {
            return "ImGamePushData{gameId=" + gameId + ", playCount=" + playCount + ", isNotify=" + isNotify
                    + ", lastPlayTime=" + lastPlayTime + "}";
        }
    }

    /** How often the push was left alone; three of either kind stop it. */
    public static class IgnorePushCondition {
        /** Pushes left unclicked, or followed by a play shorter than a minute. */
        public int notClickAndGameShortTime;
        /** Pushes ignored or deleted. */
        public int ignoreMsgCount;
    }
}
