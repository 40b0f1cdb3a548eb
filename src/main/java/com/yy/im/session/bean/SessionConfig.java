package com.yy.im.session.bean;

/**
 * How the IM module shows a presenter's sessions: unReadType 0 shows the unread count as a number,
 * 1 as a dot; rows with a higher sortWeight stay above the others, rows of equal weight go by time.
 */
public class SessionConfig {
    private final int unReadType;
    private final int sortWeight;

    public SessionConfig(int unReadType, int sortWeight) {
        this.unReadType = unReadType;
        this.sortWeight = sortWeight;
    }

    public int getUnReadType() {
        return unReadType;
    }

    public int getSortWeight() {
        return sortWeight;
    }
}
