/*
 * Builds the add-friends page with its presenter and MVP context when OPEN_NEW_ADD_FRIENDS_PAGE
 * arrives, pushes the page and asks for the contacts red point. onWindowDetach tears all three
 * down and clears them, so a later message can open the page again.
 */
package com.yy.im.addfriend;

import android.os.Message;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.mvp.base.PageMvpContext;

/**
 * Opens the new add-friends page (OPEN_NEW_ADD_FRIENDS_PAGE, arg1 the source) with its presenter,
 * which lives as long as the page.
 */
public class NewAddFriendsController extends DefaultWindowController {
    private NewAddFriendsWindow mWindow;
    private NewAddFriendsPresenter mPresenter;
    private PageMvpContext mMvpContext;

    public NewAddFriendsController(Environment environment) {
        super(environment);
    }

    @Override
    public void handleMessage(Message msg) {
        // While a page is open, a second open message is ignored.
        if (msg.what != ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_PAGE || mWindow != null) {
            return;
        }
        mMvpContext = new PageMvpContext(mEnvironment.getContext(), "NewAddFriends");
        mPresenter = new NewAddFriendsPresenter();
        mPresenter.onInit(mMvpContext);
        // The presenter gets its source, dialog manager and view before the red point is
        // requested, because the red point's answer comes back through the view.
        mPresenter.setSource(msg.arg1);
        mPresenter.setDialogLinkManager(mDialogLinkManager);
        mWindow = new NewAddFriendsWindow(mContext, this, mPresenter, v -> mWindowMgr.popWindow(true, mWindow));
        mPresenter.setView(mWindow);
        mWindowMgr.pushWindow(mWindow, true);
        mPresenter.getConcatRedPoint();
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        if (window == mWindow) {
            // The presenter detaches before its context is destroyed.
            mPresenter.onDetach();
            mMvpContext.onDestroy();
            mWindow = null;
            mPresenter = null;
            mMvpContext = null;
        }
    }
}
