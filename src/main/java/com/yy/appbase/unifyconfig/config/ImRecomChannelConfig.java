package com.yy.appbase.unifyconfig.config;

import java.util.List;

/** Subtitles for recommended-channel messages, e.g. {"randomSubText": ["Join us!"]}. */
public class ImRecomChannelConfig extends AConfigData {
    private List<String> randomSubText;

    public List<String> getRandomSubText() {
        return randomSubText;
    }
}
