package com.yy.im.parse.item;

import com.yy.im.parse.IMsgParseCtlCallback;

/**
 * A recommended real user: recommend{txt, jump_txt, jump_url}, where the link opens the chat with
 * that user. Shown like MsgInnerImJump (msgType 60).
 */
public class MsgInnerRecommendFriend extends MsgInnerImJump {

    public MsgInnerRecommendFriend(IMsgParseCtlCallback ctlCallback) {
        super(ctlCallback, "recommend");
    }
}
