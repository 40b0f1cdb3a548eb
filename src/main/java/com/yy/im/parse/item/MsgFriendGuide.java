package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.base.utils.StringUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;

import org.json.JSONObject;

/**
 * The add-friend guide: txt{txt} becomes a row of msgType 40, which the chat shows with an "add
 * friend" link (FriendGuidePresenter). Without text nothing is stored.
 */
public class MsgFriendGuide extends IImMsgParse {

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject txt = msgObject(item, "txt");
        String content = txt != null ? txt.optString("txt") : "";
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        return receivedRow(item)
                .msgType(40)
                .contentType(1)
                .content(content);
    }
}
