/*
 * Asks the server for a channel's base info. The info or the error comes back through a callback
 * that names the channel.
 */
package com.yy.hiyo.channel.base.service;

import com.yy.hiyo.channel.base.bean.ChannelInfo;

/** A channel's data kept by the server. */
public interface IDataService {
    void getChannelBaseInfo(IGetGroupBaseInfoCallBack callBack);

    interface IGetGroupBaseInfoCallBack {
        void onSuccess(String channelId, ChannelInfo info);

        void onError(String channelId, int errorCode, String errorTips, Exception e);
    }
}
