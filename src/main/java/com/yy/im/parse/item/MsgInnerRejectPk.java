/*
 * Handles a pushed rejection of a PK or independent-game invite. It builds a game message model of
 * type 2 from the payload, sets its source, and passes it to the game-invite service when that
 * service exists. It returns a new `MessageBuilder` with nothing set, so no chat row comes from
 * this message.
 */
package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.im.GameMessageModel;
import com.yy.base.logger.MLog;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 *私信推送过来的拒绝PK
 */
public class MsgInnerRejectPk extends IImMsgParse {
    /**
     * Supplies the service manager used to find the game-invite service.
     */
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerRejectPk(IMsgParseCtlCallback callback) {
        this.ctlCallback = callback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        //PK/独立游戏邀请被拒绝的消息
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "接收到游戏拒绝");
        }
        Pair<JSONObject, JSONObject> jsonPair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msgJson = jsonPair.first;
        JSONObject payloadJson = jsonPair.second;
        // Type 2 marks the model as a rejection. The payload may be null when parsing failed.
        GameMessageModel gameMessageModel = ImMsgUtils.initGameMessageModel(payloadJson, 2);
        //赋value
        gameMessageModel.setSource(msgJson == null ? 0 : msgJson.optInt("source"));
        // Without a game-invite service the rejection is dropped silently.
        if (gameMessageModel != null && ctlCallback.getServiceManager().getService(IGameInviteService.class) != null) {
            ctlCallback.getServiceManager().getService(IGameInviteService.class).receiveGameInviteMsg(gameMessageModel);
        }
        return MessageBuilder.newInstance();
    }
}
