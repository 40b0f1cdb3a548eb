package com.yy.hiyo.channel.base;

import com.yy.hiyo.channel.base.service.IChannel;

import java.util.HashMap;
import java.util.List;

/** The channels this app knows and where users currently are. */
public interface IChannelCenterService {
    /** The channel with this id; created on first use. */
    IChannel getChannel(String channelId);

    /**
     * Asks which channel each of the users is in now. useCache allows an earlier answer;
     * onlyVisible leaves out users who hide where they are.
     */
    void queryUserInWhereChannel(boolean useCache, boolean onlyVisible, List<Long> uids,
                                 IQueryUsersCurChannelCallBack callBack);

    interface IQueryUsersCurChannelCallBack {
        /** uid to channel id, for the users that are in a channel. */
        void onSuccess(HashMap<Long, String> uidAndCids);

        void onError(int errorCode, String errorTips, Exception e);
    }
}
