/*
 * Pushes at most one search window, whose header holds a nick box and a search button. Each tap
 * runs a two-step lookup: the nick search returns up to PAGE_LIMIT matches as uids, then the user
 * info service fetches their profiles for the window to list. Open and pop requests, whether by
 * message or notification, all do the same thing. A failure at either step leaves the list as it
 * was, while a search that matches nobody empties it.
 */
package com.yy.im.controller;

import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.im.ImRepository;
import com.yy.im.R;
import com.yy.im.follow.FansModelsKt;
import com.yy.im.follow.FollowItemClickImp;
import com.yy.im.friend.UserListWindow;
import com.yy.im.model.netmodel.NetSearchFriend;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.im.msg.ImNotificationDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * The friend search page: a nick box, and the users whose nick matches, each with a follow
 * button. Opened by OPEN_SEARCH_FRIEND_PAGE / POP_SEARCH_FRIEND_PAGE and the matching
 * notifications.
 */
public class SearchFriendController extends DefaultWindowController {
    /**
     * Only the first page is ever asked for: offset 0, with at most 20 users.
     */
    private static final int PAGE_LIMIT = 20;
    private UserListWindow mWindow;

    public SearchFriendController(Environment environment) {
        super(environment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ImModuleMsgDef.OPEN_SEARCH_FRIEND_PAGE || msg.what == ImModuleMsgDef.POP_SEARCH_FRIEND_PAGE) {
            open();
        }
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == ImNotificationDef.IM_OPEN_SEARCH_FRIENDS_PAGE
                || notification.id == ImNotificationDef.IM_POP_SEARCH_FRIENDS_PAGE) {
            open();
        }
    }

    private void open() {
        if (mWindow != null) {
            return;
        }
        // The window is built in a local and stored in mWindow only once its header is done. The
        // search click captures this local, so results go to the window where the nick was typed.
        UserListWindow window = new UserListWindow(mContext, this, mContext.getString(R.string.find_friend_search),
                new FollowItemClickImp(mDialogLinkManager, FansModelsKt.createFansModel()),
                v -> mWindowMgr.popWindow(true, mWindow));
        LinearLayout bar = new LinearLayout(mContext);
        EditText input = new EditText(mContext);
        input.setSingleLine(true);
        input.setHint(R.string.search_friend_hint);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        YYTextView search = new YYTextView(mContext);
        search.setText(R.string.search_friend_go);
        search.setPadding(24, 24, 24, 24);
        // The text is trimmed first, so a box holding only spaces gives an empty nick and no
        // request.
        search.setOnClickListener(v -> search(window, input.getText().toString().trim()));
        bar.addView(search);
        window.addHeader(bar);
        mWindow = window;
        mWindowMgr.pushWindow(window, true);
    }

    /** Searches the nick; the list shows the users found, in the server's order. */
    private void search(UserListWindow window, String nick) {
        // An empty nick sends nothing and leaves the current list untouched.
        if (nick.isEmpty()) {
            return;
        }
        ImRepository.searchFriendsWithNick(nick, 0, PAGE_LIMIT, new INetRespCallback<NetSearchFriend>() {
            // A failed search request leaves the list as it was.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, BaseResponseBean<NetSearchFriend> res, int id) {
                List<Long> uids = new ArrayList<>();
                // If any part of the response is missing or unsuccessful, uids stays empty and
                // falls through to the empty case below.
                if (res != null && res.isSuccess() && res.data != null && res.data.mUserInfo != null) {
                    for (NetSearchFriend.User user : res.data.mUserInfo) {
                        uids.add(user.uid);
                    }
                }
                // With no uids, the list is cleared and the profile request is skipped, as for a
                // nick that matched nobody.
                if (uids.isEmpty()) {
                    window.setUsers(Collections.emptyList());
                    return;
                }
                // All uids go to the user info service in one request, and the window lists the
                // profiles it hands back.
                ServiceManagerProxy.getService(IUserInfoService.class).getUserInfo(uids, new OnProfileListCallback() {
                    @Override
                    public void onUISuccess(List<UserInfoBean> list) {
                        // Nothing here checks mWindow, so results are set on the captured window
                        // even if it has since been closed.
                        window.setUsers(list);
                    }

                    // A failed profile request leaves the list unchanged, even though the search
                    // itself succeeded.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponseError(int id, String message, String response) {
                    }
                });
            }
        });
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        // Only the window this controller opened clears the field, so the next open request can
        // build a new one.
        if (window == mWindow) {
            mWindow = null;
        }
    }
}
