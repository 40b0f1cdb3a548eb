package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;

import org.json.JSONObject;

/**
 * Local kind 1003: the other user left the chat room. A system tip with payload content, or the
 * default text.
 */
public class MsgImUserLeaveRoom extends IImMsgParse {

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject payload = msgPayload(item);
        return tipRow(item, payload != null ? payload.optString("content") : "", R.string.tips_im_user_leave_room);
    }
}
