package com.yy.im.module.room.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The greetings that the Hi button of a chat without any exchange offers (%s is the other user's
 * nick), and the report of what the no-social guides did.
 */
public final class NoSocialGuideHandler {
    public static final List<String> HI_TEMPLATES = Collections.unmodifiableList(Arrays.asList(
            "Hi %s, nice to meet you!",
            "Hello %s, let's play a game together!",
            "Hi %s, how are you today?"));

    private NoSocialGuideHandler() {
    }

    /**
     * One guide event: type 1 the Hi button was shown, 2 a greeting was sent (with the template
     * index and the text), 3 the emotion guide was shown, 4 a recommended game was shown.
     */
    public static class NoSocialReport {
        public final int type;
        public final long targetUid;
        public final Integer templateIndex;
        public final String content;

        public NoSocialReport(int type, long targetUid, Integer templateIndex, String content) {
            this.type = type;
            this.targetUid = targetUid;
            this.templateIndex = templateIndex;
            this.content = content;
        }
    }
}
