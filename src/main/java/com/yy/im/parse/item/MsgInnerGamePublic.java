package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A message of a game's official account: game_public{gid, title, txt, url, jump_url, msg_id}.
 * Row msgType 49 (official row fields, see officialRow) with the game id and the message id in
 * reserve3, and a notice.
 */
public class MsgInnerGamePublic extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerGamePublic(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject gamePublic = msgObject(item, "game_public");
        if (gamePublic == null) {
            return null;
        }
        MessageBuilder builder = officialRow(item, gamePublic)
                .msgType(49)
                .gameId(gamePublic.optString("gid"))
                .reserve3(gamePublic.optString("msg_id"));
        ctlCallback.showNotification(item, pushSource(item, SOURCE_SYSTEM), displayFront(item));
        return builder;
    }
}
