package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;

import org.json.JSONObject;

/**
 * A game notice from the server: game{gid, txt, msg_id} becomes a game push row (msgType 47, the
 * kind the game push session shows and opens the game from): game id in reserve1, notice id in
 * reserve3, fromType 1 (server; local pushes use 2).
 */
public class MsgInnerGameNotify extends IImMsgParse {

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject game = msgObject(item, "game");
        if (game == null) {
            return null;
        }
        return receivedRow(item)
                .msgType(47)
                .contentType(1)
                .fromType(1)
                .content(game.optString("txt"))
                .gameId(game.optString("gid"))
                .reserve1(game.optString("gid"))
                .reserve3(game.optString("msg_id"));
    }
}
