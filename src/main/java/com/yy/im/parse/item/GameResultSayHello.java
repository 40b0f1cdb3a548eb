package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.base.utils.StringUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;

import org.json.JSONObject;

/**
 * Local kind 1004: after a game, the other player's greeting. payload{content, gameId} becomes a
 * text row with the game id; without content nothing is stored.
 */
public class GameResultSayHello extends IImMsgParse {

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject payload = msgPayload(item);
        if (payload == null || StringUtils.isEmpty(payload.optString("content"))) {
            return null;
        }
        return receivedRow(item)
                .contentType(1)
                .content(payload.optString("content"))
                .gameId(payload.optString("gameId"));
    }
}
