package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * The sender liked the current user after a game they played: glike{txt, gid} becomes a system
 * tip with the game id. This kind carries no push, so there is no notification.
 */
public class MsgInnerGLike extends IImMsgParse {
    /** The callback is not needed: there is nothing to notify. */
    public MsgInnerGLike(IMsgParseCtlCallback ctlCallback) {
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject like = msgObject(item, "glike");
        if (like == null) {
            return tipRow(item, "", R.string.tips_im_game_like);
        }
        return tipRow(item, like.optString("txt"), R.string.tips_im_game_like).gameId(like.optString("gid"));
    }
}
