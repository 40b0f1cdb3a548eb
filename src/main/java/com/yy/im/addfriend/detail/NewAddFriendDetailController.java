/*
 * Shows the users found through one friend source, in a UserListWindow whose rows can be followed
 * through FollowItemClickImp. On OPEN_NEW_ADD_FRIENDS_DETAIL it replaces any open detail page with
 * a new one titled by the friend type, then fills it asynchronously. For contacts, it fetches the
 * contact uids and then their profiles; for Facebook, it uses the Facebook friends that are not
 * among the contacts. Any other type gets the Zalo title and no rows. Only the newest page is
 * tracked, and its detach clears that tracking.
 */
package com.yy.im.addfriend.detail;

import android.os.Message;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.im.IContactService;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.base.IFBService;
import com.yy.hiyo.im.base.OnGetContactFriendListCallback;
import com.yy.hiyo.im.base.OnGetFbFriendWithoutContactCallback;
import com.yy.im.R;
import com.yy.im.follow.FansModelsKt;
import com.yy.im.follow.FollowItemClickImp;
import com.yy.im.friend.UserListWindow;

import java.util.List;

import okhttp3.Call;

/**
 * Opens the users found through one friend source (OPEN_NEW_ADD_FRIENDS_DETAIL, obj the friend
 * type: 1 contacts, 2 Facebook, 3 Zalo), each with a follow button. Zalo has no friend list here,
 * so its page stays empty.
 */
public class NewAddFriendDetailController extends DefaultWindowController {
    private UserListWindow mWindow;

    public NewAddFriendDetailController(Environment environment) {
        super(environment);
    }

    @Override
    public void handleMessage(Message msg) {
        // A message whose obj is not an Integer opens nothing.
        if (msg.what != ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_DETAIL || !(msg.obj instanceof Integer)) {
            return;
        }
        int type = (Integer) msg.obj;
        // A detail page that is already open is popped before the new one is pushed, so only one
        // detail page is kept open at a time.
        if (mWindow != null) {
            mWindowMgr.popWindow(false, mWindow);
        }
        // Every type other than 1 and 2 falls to the Zalo title, for example 3, and also 0.
        int title = type == 1 ? R.string.channel_contacts : type == 2 ? R.string.channel_facebook : R.string.channel_zalo;
        // The back listener reads mWindow at tap time, not at build time, and pops the page
        // tracked then.
        UserListWindow window = new UserListWindow(mContext, this, mContext.getString(title),
                new FollowItemClickImp(mDialogLinkManager, FansModelsKt.createFansModel()),
                v -> mWindowMgr.popWindow(true, mWindow));
        mWindow = window;
        mWindowMgr.pushWindow(window, true);
        if (type == 1) {
            // The loaders fill the window passed to them, not mWindow. An answer that arrives late
            // therefore goes to the page it was requested for, even if a newer page has replaced
            // it.
            loadContactFriends(window);
        } else if (type == 2) {
            loadFacebookFriends(window);
        }
    }

    private void loadContactFriends(UserListWindow window) {
        IContactService contactService = ServiceManagerProxy.getService(IContactService.class);
        if (contactService == null) {
            return;
        }
        contactService.getContactFriendList(new OnGetContactFriendListCallback() {
            @Override
            public void onGetContactFriendSuccess(List<Long> uids) {
                // An empty contact list makes no profile request, and the page stays empty.
                if (uids.isEmpty()) {
                    return;
                }
                // Profiles for all the uids are requested in one call, and the rows are set only
                // when onUISuccess is called.
                ServiceManagerProxy.getService(IUserInfoService.class).getUserInfo(uids, new OnProfileListCallback() {
                    @Override
                    public void onUISuccess(List<UserInfoBean> list) {
                        window.setUsers(list);
                    }

                    // Both error callbacks leave the page empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponseError(int id, String message, String response) {
                    }
                });
            }

            @Override
            public void onError(int errCode, String msg) {
            }
        });
    }

    private void loadFacebookFriends(UserListWindow window) {
        IFBService fbService = ServiceManagerProxy.getService(IFBService.class);
        if (fbService == null) {
            return;
        }
        fbService.getFBFriendListWithoutContacts(new OnGetFbFriendWithoutContactCallback() {
            // The uid-only callback is not used; rows come only from the profile beans in
            // onGetFbFriendSuccess.
            @Override
            public void onGetFriendListUids(List<Long> uids) {
            }

            @Override
            public void onGetFbFriendSuccess(List<UserInfoBean> userInfoBeans, List<Long> uids) {
                window.setUsers(userInfoBeans);
            }

            @Override
            public void onError(int errCode, String msg) {
            }
        });
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        // A page popped because a newer one replaced it no longer matches mWindow, so its detach
        // leaves the newer page tracked.
        if (window == mWindow) {
            mWindow = null;
        }
    }
}
