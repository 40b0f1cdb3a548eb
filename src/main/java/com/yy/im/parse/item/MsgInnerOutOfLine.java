/*
 * Handles messages that the log calls sensitive-word messages by passing the whole message data to
 * the out-of-line manager. No chat message is built, so it always returns null.
 */
package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.controller.ImOufOfLineManager;
import com.yy.im.parse.IImMsgParse;

public class MsgInnerOutOfLine extends IImMsgParse {
    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData msgData) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "敏感词消息");
        }
        ImOufOfLineManager.INSTANCE.onReceiveOutOfLine(msgData);
        return null;
    }
}
