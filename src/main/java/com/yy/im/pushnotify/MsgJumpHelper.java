package com.yy.im.pushnotify;

import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;

/**
 * Jumps that in-app push toasts lead to.
 */
public final class MsgJumpHelper {
    private MsgJumpHelper() {
    }

    /** Opens the voice rooms, which are listed on the home page. */
    public static void jumpToVoiceChatList() {
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.GOTO_HOMEPAGE);
    }
}
