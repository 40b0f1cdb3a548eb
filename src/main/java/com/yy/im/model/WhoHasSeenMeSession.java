package com.yy.im.model;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.base.utils.ResourceUtils;
import com.yy.im.R;

/** The "who has seen me" row (type 3, fixed session id "-4"): the newest visitor notice as its text. */
public class WhoHasSeenMeSession extends ChatSession<ImMessageDBBean> {
    public WhoHasSeenMeSession(ImMessageDBBean msg) {
        super(3, msg);
    }

    @Override
    public void initial() {
        ImMessageDBBean msg = getLastMessage();
        setSessionId("-4");
        setTitle(ResourceUtils.getString(R.string.im_session_who_has_seen_me));
        setDefaultAvatar(R.drawable.im_session_who_has_seen_me_icon);
        setSubTitle(msg.getContent());
        setTime(msg.getSendTime());
    }
}
