/*
 * Opens at most one add-friends window, whether a message or a notification asks for it, and
 * builds its header of three tappable entries, each of which sends a message that opens another
 * page. mWindow and mLoading together record the open window and whether this controller has put
 * up the progress dialog. This pairs show and hide requests, and it lets the dialog be dismissed
 * if the window goes away while loading.
 */
package com.yy.im.controller;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.im.R;
import com.yy.im.follow.FansModelsKt;
import com.yy.im.follow.FollowItemClickImp;
import com.yy.im.friend.UserListWindow;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.im.msg.ImNotificationDef;

/**
 * The add-friends page (OPEN_ADD_FRIENDS_PAGE, IM_OPEN_ADD_FRIENDS_PAGE): entries to search by nick
 * and to the friends found through contacts and Facebook. While it is open it shows the loading
 * dialog that adding a suggested friend asks for.
 */
public class AddFriendsController extends DefaultWindowController {
    private UserListWindow mWindow;
    /**
     * True only while the progress dialog shown below is up, so a second show request does not
     * stack another dialog and a stray hide does not dismiss a dialog this controller never
     * showed.
     */
    private boolean mLoading;

    public AddFriendsController(Environment environment) {
        super(environment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ImBaseMsgDef.OPEN_ADD_FRIENDS_PAGE) {
            open();
        }
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == ImNotificationDef.IM_OPEN_ADD_FRIENDS_PAGE) {
            open();
        } else if (mWindow == null) {
            return;
        } else if (notification.id == ImNotificationDef.IM_CHAT_SESSION_PAGE_SHOW_LOADING && !mLoading) {
            mLoading = true;
            mDialogLinkManager.showDialog(new ProgressDialog());
        } else if (notification.id == ImNotificationDef.IM_CHAT_SESSION_PAGE_HIDE_LOADING && mLoading) {
            mLoading = false;
            mDialogLinkManager.dismissDialog();
        }
    }

    private void open() {
        // A repeated open request does nothing while the window exists, so the page is never
        // pushed twice.
        if (mWindow != null) {
            return;
        }
        mWindow = new UserListWindow(mContext, this, mContext.getString(R.string.title_add_friends),
                new FollowItemClickImp(mDialogLinkManager, FansModelsKt.createFansModel()),
                v -> mWindowMgr.popWindow(true, mWindow));
        LinearLayout entries = new LinearLayout(mContext);
        entries.setOrientation(LinearLayout.VERTICAL);
        addEntry(entries, R.string.find_friend_search, v -> sendMessage(ImModuleMsgDef.OPEN_SEARCH_FRIEND_PAGE));
        // The last argument picks the detail page's source: 1 for contacts here, 2 for Facebook
        // below.
        addEntry(entries, R.string.channel_contacts, v -> sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_DETAIL, 1));
        addEntry(entries, R.string.channel_facebook, v -> sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_DETAIL, 2));
        mWindow.addHeader(entries);
        mWindowMgr.pushWindow(mWindow, true);
    }

    private void addEntry(LinearLayout entries, int text, View.OnClickListener listener) {
        YYTextView entry = new YYTextView(mContext);
        entry.setText(text);
        entry.setTextSize(16);
        entry.setPadding(36, 36, 36, 36);
        entry.setOnClickListener(listener);
        entries.addView(entry);
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        if (window == mWindow) {
            mWindow = null;
            // Once mWindow is null, the hide notification is ignored by the check in notify, so a
            // dialog still up must be dismissed here or it would stay.
            if (mLoading) {
                mLoading = false;
                mDialogLinkManager.dismissDialog();
            }
        }
    }
}
