package com.yy.im.ui.widget;

import android.content.Context;
import android.widget.ListView;

import com.yy.base.memoryrecycle.views.YYFrameLayout;

/** The holder of a session list: the ListView filling it, with no divider of its own. */
public class SessionListLayout extends YYFrameLayout {
    private final ListView mListView;

    public SessionListLayout(Context context) {
        super(context);
        mListView = new ListView(context);
        mListView.setDivider(null);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The list inside. */
    public ListView getRefreshableView() {
        return mListView;
    }
}
