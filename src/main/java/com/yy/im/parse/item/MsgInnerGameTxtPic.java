/*
 * Maps a pictxt payload sent from a game to a received text-with-picture row, then shows the chat
 * notification for it.
 */
package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * Text with picture sent from a game: pictxt{txt, url, jump_url, gid}. Row msgType 29,
 * contentType 7, with the game id.
 */
public class MsgInnerGameTxtPic extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerGameTxtPic(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject picTxt = msgObject(item, "pictxt");
        // Without a pictxt object, nothing is stored or notified.
        if (picTxt == null) {
            return null;
        }
        // Missing txt, url, jump_url or gid fields become empty strings through optString, so none
        // of these row fields is null.
        MessageBuilder builder = receivedRow(item)
                .msgType(29)
                .contentType(7)
                .content(picTxt.optString("txt"))
                .imageUrl(picTxt.optString("url"))
                .jumpUrl(picTxt.optString("jump_url"))
                .gameId(picTxt.optString("gid"));
        // The notification text comes from the message's own push content, not from the pictxt
        // text.
        ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_USER_CHAT));
        return builder;
    }
}
