package com.yy.hiyo.im;

/**
 * The Messages tab's controller, answered to the sync message GET_CHAT_SESSION_PAGE_CONTROLLER.
 */
public interface IChatSessionController {
    /** The page, made on first call and the same afterwards. */
    IChatSessionPage getChatSessionPage();

    /** The Messages tab was opened (true) or left (false). */
    void onChatSessionChanged(boolean open);
}
