package com.yy.im.parse;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.IServiceManager;
import com.yy.hiyo.im.base.MsgData;

/**
 * What a parser may ask of the program that runs it: notices, services, local rows and the AI
 * invite countdown. MsgParseHandler is the implementation that ImMsgParseDispatch hands out.
 */
public interface IMsgParseCtlCallback {

    /**
     * A system notification with the given text while the app is in the background. An empty
     * title falls back to the message's push title.
     */
    void showDefaultNotification(MsgData item, String content, String title, String pushSource);

    /**
     * The message's own push title and content: a system notification in the background, and in
     * the foreground an in-app banner when showInForeground is set.
     */
    void showNotification(MsgData item, String pushSource, boolean showInForeground);

    IServiceManager getServiceManager();

    /** Stores a locally made row and announces it like a received one. */
    void addMessageToDb(ImMessageDBBean message);

    /**
     * Starts the countdown of an invite from the AI test account inviteUid: when it runs out
     * unanswered the AI invite of that user is marked. expired says the invite arrived too late.
     */
    void startAiInviteTask(long inviteUid, boolean expired, long delayMillis);

    /** Cancels a pending AI invite countdown (a game started). */
    void removeAiInviteRunnable();
}
