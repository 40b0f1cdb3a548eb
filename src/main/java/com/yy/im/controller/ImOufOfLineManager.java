package com.yy.im.controller;

import android.util.Pair;

import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.MsgParseHandler;

import org.json.JSONObject;

/**
 * Out-of-line notices: the server tells that the other user of a chat sent words beyond the line.
 * Each notice becomes a row of msgType 64 in that chat (text from out_of_line.txt), from which
 * the user can report the other user.
 */
public final class ImOufOfLineManager {
    public static final ImOufOfLineManager INSTANCE = new ImOufOfLineManager();
    public static final int MSG_TYPE_OUT_OF_LINE = 64;
    private static final String TAG = "ImOufOfLineManager";

    private ImOufOfLineManager() {
    }

    public void onReceiveOutOfLine(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject notice = pair.first != null ? pair.first.optJSONObject("out_of_line") : null;
        String text = notice != null ? notice.optString("txt") : "";
        if (StringUtils.isEmpty(text)) {
            text = ResourceUtils.getString(R.string.tips_im_out_of_line);
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "out of line from %d in %s", item.getFromUid(), item.getSessionId());
        }
        MsgParseHandler.storeAndAnnounce(MessageBuilder.newInstance()
                .clientSendTime(item.getSendTime())
                .sendTime(item.getSendTime())
                .sendByMe(false)
                .msgId(StringUtils.parseLong(item.getSeq()))
                .sessionId(item.getSessionId())
                .uid(item.getFromUid())
                .msgType(MSG_TYPE_OUT_OF_LINE)
                .content(text)
                .builder());
    }
}
