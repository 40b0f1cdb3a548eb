package com.yy.hiyo.channel.base.bean.plugins;

/** The plugin a channel runs; for a game plugin the id is the game id. */
public class ChannelPluginData {
    public String pluginId;

    public String getPluginId() {
        return pluginId;
    }
}
