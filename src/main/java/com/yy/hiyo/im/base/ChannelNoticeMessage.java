package com.yy.hiyo.im.base;

/**
 * The newest channel notice as the channel module hands it to the Messages tab: its text, its
 * time and how many notices are unread.
 */
public class ChannelNoticeMessage {
    private String content;
    private long sendTime;
    private int extCounts;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /** Unread notices; the Messages tab counts a 0 as one new notice. */
    public int getExtCounts() {
        return extCounts;
    }

    public void setExtCounts(int extCounts) {
        this.extCounts = extCounts;
    }
}
