package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * A picture the current user sent in this chat broke the rules and was not delivered: a system
 * tip (illegal{txt}, or the default text). It concerns the user's own message, so no
 * notification.
 */
public class MsgInnerImImgIllegalNotify extends IImMsgParse {

    /** The callback is not needed: there is nothing to notify. */
    public MsgInnerImImgIllegalNotify(IMsgParseCtlCallback ctlCallback) {
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject illegal = msgObject(item, "illegal");
        return tipRow(item, illegal != null ? illegal.optString("txt") : "", R.string.tips_im_img_illegal);
    }
}
