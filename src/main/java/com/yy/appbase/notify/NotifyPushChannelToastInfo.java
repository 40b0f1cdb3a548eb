package com.yy.appbase.notify;

/** A toast inviting the user from a game's official account into a channel playing that game. */
public class NotifyPushChannelToastInfo {
    private final String channelId;
    private final String gameId;
    private final String title;
    private final String content;

    public NotifyPushChannelToastInfo(String channelId, String gameId, String title, String content) {
        this.channelId = channelId;
        this.gameId = gameId;
        this.title = title;
        this.content = content;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
