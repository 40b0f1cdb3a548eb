package com.yy.im.parse.item;

import android.os.Message;

import androidx.annotation.Nullable;

import com.yy.appbase.im.GameMessageModel;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * Local kind 1001: the receiver of the current user's game invite does not have the game (the
 * automatic reply of MsgInnerPK). Hands the invite's model (payload gameName, gameId, pkId) to
 * IM_GAME_INVALID on the main thread; no row is stored.
 */
public class MsgImGameInvalid extends IImMsgParse {

    /** The callback is not needed: the notice goes to the message dispatcher. */
    public MsgImGameInvalid(IMsgParseCtlCallback ctlCallback) {
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject payload = msgPayload(item);
        if (payload == null) {
            return null;
        }
        GameMessageModel model = new GameMessageModel();
        model.setGameName(payload.optString("gameName"));
        model.setGameId(payload.optString("gameId"));
        model.setPkId(payload.optString("pkId"));
        model.setFromUserId(item.getFromUid());
        YYTaskExecutor.postToMainThread(() -> {
            Message msg = Message.obtain();
            msg.what = ImModuleMsgDef.IM_GAME_INVALID;
            msg.obj = model;
            MsgDispatcher.getInstance().sendMessage(msg);
        });
        return null;
    }
}
