package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

/**
 * Local kind 1000: the sender came online in the chat. Announces IM_ONLINE_MSG with the sender's
 * uid on the main thread; no row is stored.
 */
public class MsgImOnline extends IImMsgParse {

    /** The callback is not needed: the notice goes to the message dispatcher. */
    public MsgImOnline(IMsgParseCtlCallback ctlCallback) {
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        final long uid = item.getFromUid();
        YYTaskExecutor.postToMainThread(() -> MsgDispatcher.getInstance().sendMessage(ImModuleMsgDef.IM_ONLINE_MSG, uid));
        return null;
    }
}
