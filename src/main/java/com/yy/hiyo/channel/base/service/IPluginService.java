package com.yy.hiyo.channel.base.service;

import com.yy.hiyo.channel.base.bean.plugins.ChannelPluginData;

/** The plugin (chat, game, singing...) that a channel runs. */
public interface IPluginService {
    /** The plugin running now; null before the channel's data is known. */
    ChannelPluginData getCurPluginData();
}
