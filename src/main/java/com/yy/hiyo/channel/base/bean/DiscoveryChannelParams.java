package com.yy.hiyo.channel.base.bean;

/** How the group discovery list is opened. */
public class DiscoveryChannelParams {
    public final From from;

    public DiscoveryChannelParams(From from) {
        this.from = from;
    }

    /** The page the list is opened from; index is what the reports carry. */
    public enum From {
        IM_SESSION(1);

        public final int index;

        From(int index) {
            this.index = index;
        }
    }
}
