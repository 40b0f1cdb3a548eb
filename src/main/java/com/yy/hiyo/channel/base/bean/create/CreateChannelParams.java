package com.yy.hiyo.channel.base.bean.create;

/** How the channel creator is opened: a proposed name and the page it is opened from. */
public class CreateChannelParams {
    public final String name;
    public final From from;

    private CreateChannelParams(String name, From from) {
        this.name = name;
        this.from = from;
    }

    public static CreateChannelParams obtain(String name, From from) {
        return new CreateChannelParams(name, from);
    }

    public enum From {
        PLAY_WITH_FRIENDS
    }
}
