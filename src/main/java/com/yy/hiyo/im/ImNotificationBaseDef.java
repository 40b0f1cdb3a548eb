package com.yy.hiyo.im;

import com.yy.im.msg.ImNotificationDef;

/** Notification ids of the IM module that other modules send. */
public class ImNotificationBaseDef {
    /**
     * Opens the friend search page; extObj is the entry (1: play with friends). The same id the
     * IM module registers its search page for.
     */
    public static final int IM_POP_SEARCH_FRIENDS_PAGE = ImNotificationDef.IM_POP_SEARCH_FRIENDS_PAGE;
}
