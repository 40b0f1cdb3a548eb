package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.appbase.notify.NotifyPushChannelToastInfo;
import com.yy.base.env.RuntimeContext;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A game's official account invites the user into a channel playing the game:
 * pictxt{title, txt, url, jump_url, cid, gid}. Stored as text with picture (msgType 29,
 * contentType 7) with the game id and the channel id in reserve1. In the foreground the channel
 * guide banner (OFFICIAL_GAME_TO_CHANNEL, tapping enters channel cid), in the background a
 * notification.
 */
public class MsgInnerTxtPicChannelGuide extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerTxtPicChannelGuide(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject guide = msgObject(item, "pictxt");
        if (guide == null) {
            return null;
        }
        String cid = guide.optString("cid");
        String gid = guide.optString("gid");
        if (RuntimeContext.sIsForeground) {
            NotifyPushChannelToastInfo info = new NotifyPushChannelToastInfo(cid, gid, guide.optString("title"),
                    guide.optString("txt"));
            YYTaskExecutor.postToMainThread(() -> MsgDispatcher.getInstance()
                    .sendMessage(BaseMsgDef.OFFICIAL_GAME_TO_CHANNEL, info));
        } else {
            ctlCallback.showDefaultNotification(item, item.getPushContent(), "", pushSource(item, SOURCE_SYSTEM));
        }
        return receivedRow(item)
                .msgType(29)
                .contentType(7)
                .content(guide.optString("txt"))
                .imageUrl(guide.optString("url"))
                .jumpUrl(guide.optString("jump_url"))
                .gameId(gid)
                .reserve1(cid);
    }
}
