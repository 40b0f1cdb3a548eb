package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * The sender's game invite (payload pkId, gameId, gameName) ran out unanswered: its invite banner
 * is hidden (NOTIFY_CANCEL_PK) and the chat gets a system tip naming the missed game, with its
 * game id.
 */
public class MsgInnerPkOverdue extends IImMsgParse {

    /** The callback is not needed: the tip needs no notification. */
    public MsgInnerPkOverdue(IMsgParseCtlCallback ctlCallback) {
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject payload = msgPayload(item);
        if (payload == null) {
            return null;
        }
        String pkId = payload.optString("pkId");
        YYTaskExecutor.postToMainThread(() -> MsgDispatcher.getInstance().sendMessage(BaseMsgDef.NOTIFY_CANCEL_PK, pkId));
        return tipRow(item, ResourceUtils.getString(R.string.tips_im_pk_overdue, payload.optString("gameName")),
                R.string.tips_im_pk_overdue)
                .gameId(payload.optString("gameId"));
    }
}
