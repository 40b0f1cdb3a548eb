package com.yy.im.model;

import com.yy.base.utils.ResourceUtils;
import com.yy.hiyo.im.base.ChannelNoticeMessage;
import com.yy.im.R;

/** The channel notice entrance (type 6, fixed session id "-5"): the newest notice and the unread notices. */
public class ChannelNoticeEntranceSession extends ChatSession<ChannelNoticeMessage> {
    public ChannelNoticeEntranceSession(ChannelNoticeMessage msg) {
        super(6, msg);
    }

    @Override
    public void initial() {
        ChannelNoticeMessage msg = getLastMessage();
        setSessionId("-5");
        setTitle(ResourceUtils.getString(R.string.im_session_channel_notice));
        setDefaultAvatar(R.drawable.im_session_channel_notice_icon);
        setSubTitle(msg.getContent());
        setTime(msg.getSendTime());
        setUnReadCounts(msg.getExtCounts());
    }
}
