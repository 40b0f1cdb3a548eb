package com.yy.im.friend;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.ui.adapter.PagingMultiTypeAdapter;
import com.yy.appbase.ui.widget.bar.SimpleTitleBar;
import com.yy.base.memoryrecycle.views.YYRecyclerView;
import com.yy.base.utils.DateUtils;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.im.R;
import com.yy.im.friend.follow.FollowViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain window listing users under a title bar with a back button. Each row has the user's
 * follow button; follow-button and row taps go to the listener. The friend list, the add-friends
 * detail and the friend search pages use it.
 */
public class UserListWindow extends DefaultWindow {
    private final LinearLayout mContent;
    private final PagingMultiTypeAdapter mAdapter = new PagingMultiTypeAdapter();

    public UserListWindow(Context context, UICallBacks callBacks, String title,
                          OnItemActionListener listener, View.OnClickListener onBack) {
        super(context, callBacks, title);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        SimpleTitleBar titleBar = new SimpleTitleBar(context);
        titleBar.setLeftTitle(title);
        titleBar.setLeftBtn(R.drawable.icon_friends_back, onBack);
        mContent.addView(titleBar);
        YYRecyclerView list = new YYRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        mAdapter.register(MemberRelationItem.class, FollowViewHolder.Companion.getItemBinder(listener, 10));
        list.setAdapter(mAdapter);
        mContent.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        getBaseLayer().addView(mContent);
    }

    /** Puts a view (such as a search box) between the title bar and the list. */
    public void addHeader(View header) {
        mContent.addView(header, 1);
    }

    public void setUsers(List<UserInfoBean> users) {
        List<MemberRelationItem> items = new ArrayList<>();
        if (users != null) {
            for (UserInfoBean user : users) {
                String birthday = user.getBirthday() == null ? "" : user.getBirthday();
                String city = user.getHideLocation() == 1 || user.getLastLoginLocation() == null
                        ? "" : user.getLastLoginLocation();
                items.add(new MemberRelationItem(user.getUid(), user.getNick() == null ? "" : user.getNick(),
                        user.getAvatar() == null ? "" : user.getAvatar(), user.getSex(), birthday, city, 0,
                        false, DateUtils.getAge(birthday), 0, null));
            }
        }
        mAdapter.listRefresh(items);
    }
}
