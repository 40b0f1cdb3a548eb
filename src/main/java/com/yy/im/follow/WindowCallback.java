package com.yy.im.follow;

import com.yy.framework.core.ui.UICallBacks;
import com.yy.im.friend.OnItemActionListener;

/** What the "who followed me" window asks of its controller. */
public interface WindowCallback extends UICallBacks {
    void onBackClick();

    /** Handles the rows' follow buttons and taps. */
    OnItemActionListener itemListener();
}
