/*
 * Builds a title bar, a strip of text tabs (one per presenter) and a page container in the base
 * layer, then selects tab 0. Pages are kept in mPages by tab index and are only hidden, never
 * removed, when another tab is picked, so each page is created at most once. Tab titles are
 * rebuilt from mTitles and each presenter's redCount whenever the new-fans KVO event arrives.
 */
package com.yy.im.friend;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.ui.widget.bar.SimpleTitleBar;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.hiyo.relation.base.friend.IFriendServices;
import com.yy.hiyo.relation.base.friend.NewFansFriendHandler;
import com.yy.im.R;

/**
 * The following and fans tabs: a tab strip over the selected tab's page. Each page is made by its
 * presenter on first selection, which also loads it; a tab's red count follows its title.
 */
public class FanFollowWindow extends DefaultWindow {
    /**
     * Presenters, titles, pages and tabs are parallel arrays indexed by tab; titles must hold at
     * least as many entries as presenters or updateTabs runs past its end.
     */
    private final IFanFollowPresenter[] mPresenters;
    private final String[] mTitles;
    /**
     * An entry stays null until its tab is first selected.
     */
    private final AbsFanFollowPage[] mPages;
    private final YYTextView[] mTabs;
    private final FrameLayout mPageContainer;

    public FanFollowWindow(Context context, UICallBacks callBacks, View.OnClickListener onBack,
                           String[] titles, IFanFollowPresenter[] presenters) {
        super(context, callBacks, "FanFollow");
        mPresenters = presenters;
        mTitles = titles;
        // Both arrays are sized by presenters, so the tab count is presenters.length.
        mPages = new AbsFanFollowPage[presenters.length];
        mTabs = new YYTextView[presenters.length];
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        SimpleTitleBar titleBar = new SimpleTitleBar(context);
        titleBar.setLeftTitle(context.getString(R.string.title_friends));
        titleBar.setLeftBtn(R.drawable.icon_friends_back, onBack);
        content.addView(titleBar);
        LinearLayout tabStrip = new LinearLayout(context);
        for (int i = 0; i < presenters.length; i++) {
            // A final copy of i gives each click listener its own tab index.
            final int index = i;
            mTabs[i] = new YYTextView(context);
            // Padding is in pixels.
            mTabs[i].setPadding(36, 24, 36, 24);
            mTabs[i].setOnClickListener(v -> select(index));
            tabStrip.addView(mTabs[i]);
        }
        content.addView(tabStrip);
        mPageContainer = new FrameLayout(context);
        // Height 0 with weight 1 lets the page container fill the height under the title bar and
        // tab strip.
        content.addView(mPageContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        getBaseLayer().addView(content);
        // The titles are set now and again whenever the count of new fans changes.
        Kvo.addKvoBinding(ServiceManagerProxy.getService(IFriendServices.class)
                .getNewFansFriendHandler(AccountUtil.getUid()), this, "onNewFansChange");
        // Selecting tab 0 creates and loads its page at once, so an empty presenters array throws
        // here.
        select(0);
    }

    @KvoMethodAnnotation(name = "newFansAndFriend", sourceClass = NewFansFriendHandler.class, thread = 1)
    public void onNewFansChange(KvoEventIntent intent) {
        updateTabs();
    }

    /** Shows the tab's page, making and loading it the first time. */
    public void select(int index) {
        // initData runs only when the page is created, so switching back to a tab does not reload
        // it.
        if (mPages[index] == null) {
            mPages[index] = mPresenters[index].createPage(getContext(), false);
            mPageContainer.addView(mPages[index]);
            mPresenters[index].initData();
        }
        // Every tab's selected state and colour is reset on each call; pages not yet created are
        // skipped.
        for (int i = 0; i < mPages.length; i++) {
            if (mPages[i] != null) {
                mPages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
            mTabs[i].setSelected(i == index);
            mTabs[i].setTextColor(i == index ? 0xFF333333 : 0xFF999999);
        }
        // selectTab runs on every selection, including the first, after initData.
        mPresenters[index].selectTab(false);
    }

    /** Titles with their red counts (none when a count is 0 or below). */
    public void updateTabs() {
        for (int i = 0; i < mTabs.length; i++) {
            // For example, title "Fans" with redCount 3 shows "Fans (3)", while 0 or -1 shows
            // "Fans".
            int count = mPresenters[i].redCount();
            mTabs[i].setText(count > 0 ? mTitles[i] + " (" + count + ")" : mTitles[i]);
        }
    }
}
