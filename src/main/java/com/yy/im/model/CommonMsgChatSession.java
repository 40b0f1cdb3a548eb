package com.yy.im.model;

import com.yy.appbase.data.ImMessageDBBean;

import java.util.Collections;

/**
 * A common push row (type 12, message type 48): the title in reserve2, the text in content, the
 * image in imageUrl; the jump url (reserve1) is followed on a tap.
 */
public class CommonMsgChatSession extends ChatSession<ImMessageDBBean> {
    public CommonMsgChatSession(ImMessageDBBean msg) {
        super(12, msg);
    }

    @Override
    public void initial() {
        ImMessageDBBean msg = getLastMessage();
        setSessionId(msg.getSessionId());
        setUid(msg.getUid());
        setTitle(msg.getReserve2());
        setAvatarUrls(Collections.singletonList(msg.getImageUrl() == null ? "" : msg.getImageUrl()));
        setTime(msg.getSendTime());
        updateSubTitle();
    }

    /** Shows the last message's text again, after the message changed in place. */
    public void updateSubTitle() {
        setSubTitle(getLastMessage().getContent());
    }
}
