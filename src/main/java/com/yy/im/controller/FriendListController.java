/*
 * Pushes at most one following/fans window and ties its presenters to the window's visibility.
 * Each presenter attaches when the window is shown and detaches when it is hidden. On detach, both
 * the window and its presenters are dropped, so the next open builds new ones. Relationship checks
 * come as either a message or a notification, and both go to check, which answers at once from the
 * list the friend service returns. The startup notification only asks for that list early.
 */
package com.yy.im.controller;

import android.os.Message;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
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
import com.yy.im.viewmodel.FriendListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends page (OPEN_FRIEND_LIST_PAGE, IM_OPEN_FRIEND_LIST_PAGE): the following and fans tabs,
 * with fresh presenters each time it opens. Three seconds after start it loads the friend list
 * ahead; it answers relationship checks from that list.
 */
public class FriendListController extends DefaultWindowController {
    private FanFollowWindow mWindow;
    /**
     * Index 0 is the following presenter and 1 the fans presenter, the same order as the tab
     * titles built in open.
     */
    private IFanFollowPresenter[] mPresenters;

    public FriendListController(Environment environment) {
        super(environment);
        // The toasts ask by notification, which the loader doesn't route here.
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_CHECK_RELATIONSHIP, this);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ImModuleMsgDef.OPEN_FRIEND_LIST_PAGE) {
            open();
        } else if (msg.what == ImModuleMsgDef.CHECK_RELATIONSHIP) {
            check((FriendListViewModel.RelationshipReq) msg.obj);
        }
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == ImNotificationDef.IM_OPEN_FRIEND_LIST_PAGE) {
            open();
        } else if (notification.id == NotificationDef.N_STARTUP_FINISHED_AFTER_3_SECONDS) {
            // The returned list is not used here; the call only starts loading it.
            ServiceManagerProxy.getService(IFriendServices.class).reqFriendList(false);
        } else if (notification.id == ImNotificationDef.IM_CHECK_RELATIONSHIP) {
            check((FriendListViewModel.RelationshipReq) notification.extObj);
        }
    }

    /** Answers a relationship check from the friend list: 1 for a friend, 0 for anyone else. */
    private void check(FriendListViewModel.RelationshipReq req) {
        // The list is read as reqFriendList returns it at this moment, and each uid is boxed to a
        // Long for contains. For example, uids [7, 9] against friends [9] give relations [0, 1].
        List<Long> friends = ServiceManagerProxy.getService(IFriendServices.class).reqFriendList(false).getUidList();
        List<Integer> relations = new ArrayList<>();
        for (long uid : req.uids) {
            relations.add(friends.contains(uid) ? 1 : 0);
        }
        // There is one relation per uid, in the same order, so the callback pairs the two lists by
        // index.
        req.callback.onSucc(req.uids, relations);
    }

    private void open() {
        if (mWindow != null) {
            return;
        }
        // New presenters are built on each open because onWindowDetach drops the old ones, and tab
        // i of the window uses presenter i.
        mPresenters = new IFanFollowPresenter[]{new FollowPresenter(), new FansPresenter()};
        String[] titles = {mContext.getString(R.string.tab_following), mContext.getString(R.string.tab_fans)};
        mWindow = new FanFollowWindow(mContext, this, v -> mWindowMgr.popWindow(true, mWindow), titles, mPresenters);
        mWindowMgr.pushWindow(mWindow, true);
    }

    @Override
    public void onWindowShown(AbstractWindow window) {
        if (window == mWindow) {
            // Show and hide may alternate many times while the window lives, so attach and detach
            // run on each change of visibility, not once per open.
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
        // Clearing both lets the next open build a fresh window, and later show or hide events for
        // the old window no longer match.
        if (window == mWindow) {
            mWindow = null;
            mPresenters = null;
        }
    }
}
