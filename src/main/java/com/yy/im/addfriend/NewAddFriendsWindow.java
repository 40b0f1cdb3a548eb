/*
 * Builds the add-friends page in code. It has a title bar whose back button runs the controller's
 * onBack listener, then three text entries in a vertical list. Each entry hands its friend type (1
 * contacts, 2 Facebook, 3 Zalo) to the presenter. Only the contacts entry is kept, so that
 * setFriendRedPoint can rewrite its label with the count.
 */
package com.yy.im.addfriend;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.yy.appbase.ui.widget.bar.SimpleTitleBar;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.hiyo.im.base.FriendRedPointBean;
import com.yy.im.R;

/**
 * The new add-friends page: entries for contacts, Facebook and Zalo friends, each handed to the
 * presenter by its friend type; the contacts entry shows how many new friends it has.
 */
public class NewAddFriendsWindow extends DefaultWindow implements NewAddFriendsContract.INewAddFriendsView {
    private final YYTextView mContactEntry;

    public NewAddFriendsWindow(Context context, UICallBacks callBacks,
                               NewAddFriendsContract.INewAddFriendsPresenter presenter, View.OnClickListener onBack) {
        super(context, callBacks, "NewAddFriends");
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        SimpleTitleBar titleBar = new SimpleTitleBar(context);
        titleBar.setLeftTitle(context.getString(R.string.title_add_friends));
        titleBar.setLeftBtn(R.drawable.icon_friends_back, onBack);
        content.addView(titleBar);
        // This is the only entry whose label changes, so it is the only one stored.
        mContactEntry = addEntry(content, R.string.channel_contacts, v -> presenter.clickFriendType(1));
        addEntry(content, R.string.channel_facebook, v -> presenter.clickFriendType(2));
        addEntry(content, R.string.channel_zalo, v -> presenter.clickFriendType(3));
        getBaseLayer().addView(content);
    }

    /**
     * Adds a text row with size 16 and padding 36 on every side, wires up the click listener and
     * returns the row.
     */
    private static YYTextView addEntry(LinearLayout content, int text, View.OnClickListener listener) {
        YYTextView entry = new YYTextView(content.getContext());
        entry.setText(text);
        entry.setTextSize(16);
        entry.setPadding(36, 36, 36, 36);
        entry.setOnClickListener(listener);
        content.addView(entry);
        return entry;
    }

    @Override
    public void setFriendRedPoint(FriendRedPointBean friendRedPointBean) {
        // Red points of any other type are ignored, because this page has no badge for them.
        if (friendRedPointBean.type == 1) {
            String name = getContext().getString(R.string.channel_contacts);
            // A count above zero is appended in brackets; for example, count 3 shows the contacts
            // label followed by " (3)". A count of zero or less restores the bare label, so an old
            // count does not linger.
            mContactEntry.setText(friendRedPointBean.count > 0 ? name + " (" + friendRedPointBean.count + ")" : name);
        }
    }
}
