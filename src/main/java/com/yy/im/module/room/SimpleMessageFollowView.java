package com.yy.im.module.room;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.hiyo.relation.base.follow.view.FollowView;

/** The follow button of the chat's title bar: a follow view in bold. */
public class SimpleMessageFollowView extends FollowView {
    public SimpleMessageFollowView(Context context) {
        this(context, null);
    }

    public SimpleMessageFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBoldStyle();
    }
}
