package com.yy.appbase.floatnotice;

import java.util.List;

/**
 * A floating notice and the windows it may show over: never over a black-listed window name;
 * when the white list is not empty, only over its windows.
 */
public class FloatNoticeInfo {
    private final String noticeId;
    private final String content;
    private final List<String> blackWindowList;
    private final List<String> whiteWindowList;

    public FloatNoticeInfo(String noticeId, String content, List<String> blackWindowList, List<String> whiteWindowList) {
        this.noticeId = noticeId;
        this.content = content;
        this.blackWindowList = blackWindowList;
        this.whiteWindowList = whiteWindowList;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getContent() {
        return content;
    }

    public List<String> getBlackWindowList() {
        return blackWindowList;
    }

    public List<String> getWhiteWindowList() {
        return whiteWindowList;
    }
}
