package com.yy.hiyo.channel.recommend;

import com.yy.base.utils.SettingFlags;

/** Paces the channel invite guides; it keeps when the user last followed one. */
public class ChannelInviteMgr {
    private static final String KEY_LAST_CLICK = "key_channel_invite_last_click";

    /** The user entered a channel from an invite guide. */
    public static void onChannelClick() {
        SettingFlags.setLongValue(KEY_LAST_CLICK, System.currentTimeMillis());
    }
}
