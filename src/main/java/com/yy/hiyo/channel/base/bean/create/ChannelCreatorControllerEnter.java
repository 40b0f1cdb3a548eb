package com.yy.hiyo.channel.base.bean.create;

import android.os.Message;

import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.channel.ChannelBaseMsgDef;

/** Opens the channel creator. */
public class ChannelCreatorControllerEnter {
    public static final ChannelCreatorControllerEnter INSTANCE = new ChannelCreatorControllerEnter();

    private ChannelCreatorControllerEnter() {
    }

    /** Opens the creator with params; arg1 is 1 when it opens with a window animation. */
    public void go(CreateChannelParams params, boolean animated) {
        Message msg = Message.obtain();
        msg.what = ChannelBaseMsgDef.OPEN_CHANNEL_CREATOR;
        msg.obj = params;
        msg.arg1 = animated ? 1 : 0;
        MsgDispatcher.getInstance().sendMessage(msg);
    }
}
