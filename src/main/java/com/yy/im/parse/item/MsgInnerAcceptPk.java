/*
 * Forwards a game-accept IM message to the game invite service. parseMsg splits the raw message
 * into envelope and payload JSON. It builds a GameMessageModel from the payload through
 * ImMsgUtils.initGameMessageModel with type argument 3, copies the envelope's source onto it and
 * hands it to IGameInviteService. The MessageBuilder it returns is empty, with no content set.
 */
package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

public class MsgInnerAcceptPk extends IImMsgParse {

    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerAcceptPk(IMsgParseCtlCallback callback) {
        this.ctlCallback = callback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "接收到游戏接受" + item.getSeq() + ", time:" + item.getSendTime(), new Object[0]);
        }
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msg = pair.first;
        JSONObject payload = pair.second;

        GameMessageModel gameMessageModel = ImMsgUtils.initGameMessageModel(payload, 3);
        // source is read from the envelope, not the payload; optInt gives 0 when the key is
        // missing.
        gameMessageModel.setSource(msg.optInt("source"));

        // The service is resolved through ServiceManagerProxy, and the model is delivered
        // synchronously on the calling thread.
        ServiceManagerProxy.getServiceManager().getService(IGameInviteService.class).receiveGameInviteMsg(gameMessageModel);
        return MessageBuilder.newInstance();
    }
}
