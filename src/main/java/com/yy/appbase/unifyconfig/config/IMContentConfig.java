package com.yy.appbase.unifyconfig.config;

import java.util.List;

/**
 * Chat texts by language, e.g.
 * {"imContentList": {"langList": [{"lang": "en", "source": ["Let's play!"]}]}}.
 */
public class IMContentConfig extends AConfigData {
    private ContentList imContentList;

    public ContentList getImContentList() {
        return imContentList;
    }

    /** The texts of every language. */
    public static class ContentList {
        private List<ContentResource> langList;

        public List<ContentResource> getLangList() {
            return langList;
        }
    }

    /** The texts of one language (a code as SystemUtils.getLang gives). */
    public static class ContentResource {
        private String lang;
        private List<String> source;

        public String getLang() {
            return lang;
        }

        public List<String> getSource() {
            return source;
        }
    }
}
