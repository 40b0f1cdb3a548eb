package com.yy.im.controller;

import android.os.Message;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.relation.base.friend.IFriendServices;
import com.yy.im.R;
import com.yy.im.friend.FanFollowWindow;
import com.yy.im.friend.IFanFollowPresenter;
import com.yy.im.friend.fans.FansPresenter;
import com.yy.im.friend.follow.FollowPresenter;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.im.msg.ImNotificationDef;

/**
 * The friends page (OPEN_FRIEND_LIST_PAGE, IM_OPEN_FRIEND_LIST_PAGE): the following and fans tabs,
 * with fresh presenters each time it opens. Three seconds after start it loads the friend list
 * ahead.
 */
public class FriendListController extends DefaultWindowController {
    private FanFollowWindow mWindow;
    private IFanFollowPresenter[] mPresenters;

    public FriendListController(Environment environment) {
        super(environment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ImModuleMsgDef.OPEN_FRIEND_LIST_PAGE) {
            open();
        }
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == ImNotificationDef.IM_OPEN_FRIEND_LIST_PAGE) {
            open();
        } else if (notification.id == NotificationDef.N_STARTUP_FINISHED_AFTER_3_SECONDS) {
            ServiceManagerProxy.getService(IFriendServices.class).reqFriendList(false);
        }
    }

    private void open() {
        if (mWindow != null) {
            return;
        }
        mPresenters = new IFanFollowPresenter[]{new FollowPresenter(), new FansPresenter()};
        String[] titles = {mContext.getString(R.string.tab_following), mContext.getString(R.string.tab_fans)};
        mWindow = new FanFollowWindow(mContext, this, v -> mWindowMgr.popWindow(true, mWindow), titles, mPresenters);
        mWindowMgr.pushWindow(mWindow, true);
    }

    @Override
    public void onWindowShown(AbstractWindow window) {
        if (window == mWindow) {
            for (IFanFollowPresenter presenter : mPresenters) {
                presenter.attach();
            }
        }
    }

    @Override
    public void onWindowHidden(AbstractWindow window) {
        if (window == mWindow) {
            for (IFanFollowPresenter presenter : mPresenters) {
                presenter.detach();
            }
        }
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        if (window == mWindow) {
            mWindow = null;
            mPresenters = null;
        }
    }
}
