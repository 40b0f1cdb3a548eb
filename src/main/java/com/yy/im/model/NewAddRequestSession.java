package com.yy.im.model;

import com.yy.base.utils.ResourceUtils;
import com.yy.im.R;

/** The friend request entrance (type 2, fixed session id "-6"); a tap opens the friend list. */
public class NewAddRequestSession extends ChatSession<NewAddedRequestMessage> {
    public NewAddRequestSession(NewAddedRequestMessage msg) {
        super(2, msg);
    }

    @Override
    public void initial() {
        NewAddedRequestMessage msg = getLastMessage();
        setSessionId("-6");
        setTitle(ResourceUtils.getString(R.string.im_session_friend_request));
        setSubTitle(ResourceUtils.getString(R.string.im_session_friend_request_tip));
        setDefaultAvatar(R.drawable.im_session_friend_request_icon);
        setTime(msg.time);
        setUnReadCounts(msg.count);
    }
}
