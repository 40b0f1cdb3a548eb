package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.model.DigestData;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A post of the user was made a digest (featured) post: digest{txt, jump_url} becomes a notice
 * card row (msgType 42, contentType 17) whose content is a DigestData of type 1, and a notice.
 */
public class MsgInnerBBSDigest extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerBBSDigest(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject notice = msgObject(item, "digest");
        if (notice == null) {
            return null;
        }
        DigestData digest = new DigestData();
        digest.type = 1;
        digest.ts = item.getSendTime();
        digest.content = notice.optString("txt");
        digest.jumpUrl = notice.optString("jump_url");
        MessageBuilder builder = receivedRow(item)
                .msgType(42)
                .contentType(17)
                .content(JsonParser.toJson(digest));
        ctlCallback.showNotification(item, pushSource(item, SOURCE_SYSTEM), displayFront(item));
        return builder;
    }
}
