package com.yy.appbase.unifyconfig.config;

import java.util.List;

/** Texts of the local "come back and play" game push, e.g. {"contentList": ["Play again?"]}. */
public class ImGameMsgContentConfig extends AConfigData {
    private List<String> contentList;

    public List<String> getContentList() {
        return contentList;
    }
}
