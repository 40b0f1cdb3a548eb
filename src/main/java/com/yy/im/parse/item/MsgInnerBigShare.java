package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IMsgParseCtlCallback;

/**
 * A shared link shown as a big card: the same share object as MsgInnerSmallShare, stored as
 * msgType 53.
 */
public class MsgInnerBigShare extends MsgInnerSmallShare {

    public MsgInnerBigShare(IMsgParseCtlCallback ctlCallback) {
        super(ctlCallback);
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        if (msgObject(item, "share") == null) {
            return null;
        }
        return super.parseMsg(item).msgType(53);
    }
}
