/*
 * Serves channel objects and user-to-channel lookups through RPCs to the channel service.
 * getChannel hands out one Channel per id, made on first request and kept from then on. Its plugin
 * data is set only by a successful getChannelBaseInfo, so getCurPluginData returns null before
 * that. queryUserInWhereChannel either answers from mWhere or asks the server and stores the
 * answer per uid, and found() turns mWhere into the callback's map. Errors and timeouts call
 * onError and never retry.
 */
package com.yy.hiyo.service.channel;

import com.yy.hiyo.channel.base.IChannelCenterService;
import com.yy.hiyo.channel.base.bean.ChannelInfo;
import com.yy.hiyo.channel.base.bean.plugins.ChannelPluginData;
import com.yy.hiyo.channel.base.service.IChannel;
import com.yy.hiyo.channel.base.service.IDataService;
import com.yy.hiyo.channel.base.service.IPluginService;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ihago.channel.srv.mgr.GetInfoReq;
import net.ihago.channel.srv.mgr.GetInfoRes;
import net.ihago.channel.srv.mgr.GetUsersChannelReq;
import net.ihago.channel.srv.mgr.GetUsersChannelRes;

/**
 * The channels (voice rooms) and where users sit, from the server's channel service
 * "net.ihago.channel.srv.mgr". A channel object is kept per id; its plugin is known once its base
 * info was fetched. Where users sit is remembered from each answer, for the queries that allow it.
 */
public class ChannelCenterService implements IChannelCenterService {
    /**
     * One Channel per id, never removed, so repeated getChannel calls return the same object and
     * share its plugin data.
     */
    private final Map<String, Channel> mChannels = new HashMap<>();
    /** The last answer for each asked uid: its channel id, "" when it sat in none. */
    private final Map<Long, String> mWhere = new HashMap<>();

    @Override
    public IChannel getChannel(String channelId) {
        return mChannels.computeIfAbsent(channelId, Channel::new);
    }

    @Override
    public void queryUserInWhereChannel(boolean useCache, boolean onlyVisible, List<Long> uids,
                                        IQueryUsersCurChannelCallBack callBack) {
        // The cache answers only when every asked uid has a stored answer, so one new uid sends
        // the whole list to the server. onlyVisible is not part of the cache key, so a cached
        // answer may come from a query made with the other setting.
        if (useCache && mWhere.keySet().containsAll(uids)) {
            callBack.onSuccess(found(uids));
            return;
        }
        GetUsersChannelReq req = new GetUsersChannelReq.Builder().uids(uids).only_visible(onlyVisible).build();
        ProtoManager.getInstance().sendRpc(req, new IProtoCallback<GetUsersChannelRes>() {
            @Override
            public void onResponse(GetUsersChannelRes res, long code, String msg) {
                if (code != 0) {
                    // A nonzero code is treated as an error: the callback gets onError with the
                    // server's code and message.
                    retryWhenError(false, msg, (int) code);
                    return;
                }
                for (Long uid : uids) {
                    // Every asked uid gets an entry, "" when the server names no channel for it,
                    // so a later cached query counts it as answered.
                    mWhere.put(uid, res.uid_cids.getOrDefault(uid, ""));
                }
                callBack.onSuccess(found(uids));
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                callBack.onError(code, reason, new Exception(reason));
                return false;
            }
        });
    }

    /**
     * Leaves out uids sitting in no channel and uids never asked. For uids [1, 2] with mWhere
     * {1="c9", 2=""}, the result is {1="c9"}.
     */
    private HashMap<Long, String> found(List<Long> uids) {
        HashMap<Long, String> found = new HashMap<>();
        for (Long uid : uids) {
            String cid = mWhere.get(uid);
            if (cid != null && !cid.isEmpty()) {
                found.put(uid, cid);
            }
        }
        return found;
    }

    /** One channel: its base info from the server and the plugin it runs. */
    private static class Channel implements IChannel, IDataService, IPluginService {
        private final String mId;
        private ChannelPluginData mPlugin;

        Channel(String id) {
            mId = id;
        }

        @Override
        public IDataService getDataService() {
            // The channel serves as its own data service and plugin service, so both views read
            // and write the same mPlugin.
            return this;
        }

        @Override
        public IPluginService getPluginService() {
            return this;
        }

        @Override
        public ChannelPluginData getCurPluginData() {
            return mPlugin;
        }

        @Override
        public void getChannelBaseInfo(IGetGroupBaseInfoCallBack callBack) {
            ProtoManager.getInstance().sendRpc(new GetInfoReq.Builder().cid(mId).build(), new IProtoCallback<GetInfoRes>() {
                @Override
                public void onResponse(GetInfoRes res, long code, String msg) {
                    if (code != 0) {
                        retryWhenError(false, msg, (int) code);
                        return;
                    }
                    ChannelPluginData plugin = new ChannelPluginData();
                    plugin.pluginId = res.plugin_id;
                    // Each successful fetch replaces the plugin data; the ChannelInfo passed on
                    // carries only the name.
                    mPlugin = plugin;
                    ChannelInfo info = new ChannelInfo();
                    info.name = res.name;
                    callBack.onSuccess(mId, info);
                }

                @Override
                public boolean retryWhenTimeout(boolean canRetry) {
                    return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
                }

                @Override
                public boolean retryWhenError(boolean canRetry, String reason, int code) {
                    callBack.onError(mId, code, reason, new Exception(reason));
                    return false;
                }
            });
        }
    }
}
