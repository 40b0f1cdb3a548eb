/*
 * Parses a notice message whose body carries a "notify" object and stores that whole object as
 * JSON text in the content field. After that it always asks the post service for its permission
 * status, whether or not a notify object was found.
 */
package com.yy.im.parse.item;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.bbs.base.service.IPostService;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

public class MsgInnerTagAdmin extends IImMsgParse {
    private IMsgParseCtlCallback ctlCallback;
    private static final String TAG = "MsgInnerTagAdmin";

    public MsgInnerTagAdmin(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject jsonObject = pair.first;

        MessageBuilder msgBuilder = MessageBuilder.newInstance();

        // A null body and a body without "notify" are treated alike: both leave the builder empty.
        JSONObject notice = jsonObject == null ? null : jsonObject.optJSONObject("notify");
        if (MLog.isLogLevelBlowInfo()){
            MLog.info(TAG, "parseMsg %s", String.valueOf(notice));
        }
        if (notice != null) {
            // The notify object is turned back into text with toString, so a consumer has to parse
            // it again from content.
            msgBuilder.content(notice.toString()).
                    clientSendTime(item.getSendTime()).
                    sendTime(item.getSendTime()).
                    sendByMe(false).
                    msgId(StringUtils.parseLong(item.getSeq())).
                    sessionId(item.getSessionId()).
                    msgType(42).
                    contentType(17).
                    uid(item.getFromUid());
        }
        // This is called with a null callback on every parse, so no result is handled here; only
        // the request is made.
        IPostService service = ServiceManagerProxy.getInstance().getService(IPostService.class);
        service.getPermissionStatus(null);
        return msgBuilder;
    }
}
