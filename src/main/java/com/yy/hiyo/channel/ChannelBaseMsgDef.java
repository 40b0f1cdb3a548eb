package com.yy.hiyo.channel;

import com.yy.framework.core.BaseMsgDef;

/** Message ids that the channel module answers. */
public class ChannelBaseMsgDef {
    /** obj: DiscoveryChannelParams. Opens the list of group channels to discover. */
    public static final int OPEN_DISCOVERY_GROUP_CHAT = BaseMsgDef.generateID();
    /** obj: CreateChannelParams. Opens the channel creator. */
    public static final int OPEN_CHANNEL_CREATOR = BaseMsgDef.generateID();
}
