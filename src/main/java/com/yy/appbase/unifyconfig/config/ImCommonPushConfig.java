package com.yy.appbase.unifyconfig.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Config-driven system messages put into the Messages tab, e.g.
 * {"contentList": [{"id": 1, "title": "...", "text": "...", "imageUrl": "...", "jumpUrl": "hago://...",
 * "notify": true, "abKey": "im_push_1", "abValue": "B",
 * "conditions": [{"registerDay": 2, "openAppCount": 1, "ageRange": [18, 24]}]}]}.
 */
public class ImCommonPushConfig extends AConfigData {
    private List<ImCommonPushContent> contentList;

    public List<ImCommonPushContent> getCommonPushContentList() {
        return contentList;
    }

    /** One message and when it is sent. */
    public static class ImCommonPushContent {
        public long id;
        public String title;
        public String text;
        public String imageUrl;
        public String jumpUrl;
        /** A format with one %s, filled with a random entry of placeHolders, used over jumpUrl. */
        public String jumpUrlWithPlaceHolder;
        public List<String> placeHolders;
        /** Also show a float toast when the message arrives in the foreground. */
        public boolean notify;
        /** Sent only to users whose AB group for the key equals the value. */
        @SerializedName("abKey")
        public String mABKey;
        @SerializedName("abValue")
        public String mABValue;
        /** Sent when any condition matches. */
        @SerializedName("conditions")
        public List<ImCommonPushCondition> mConditionList;
    }

    /** 0 (or no range) matches any value. */
    public static class ImCommonPushCondition {
        /** The day since registration, counting from 1. */
        public int registerDay;
        /** The app's start count today. */
        public int openAppCount;
        /** Inclusive [min, max] age. */
        public int[] ageRange;
    }
}
