package com.yy.hiyo.channel.base.service;

/** One channel and its services. */
public interface IChannel {
    IDataService getDataService();

    IPluginService getPluginService();
}
