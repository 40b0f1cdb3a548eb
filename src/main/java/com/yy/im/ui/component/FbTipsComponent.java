/*
 * Builds the empty-chat tips card from im_fb_tips_component and sends its single button to one of
 * three view-model actions, chosen by mStyle. funcStyle sets both the button text and the stored
 * style with the same fallback, so label and action match. The other setters only change the icon,
 * the texts or the top margins, and return this for chaining.
 */
package com.yy.im.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.im.R;
import com.yy.im.interfaces.IComponent;
import com.yy.im.viewmodel.ChatSessionViewModel;

/**
 * The tips shown on the Messages tab when there are no chats: an icon, two lines and a button
 * (tv_func) whose action the style sets: 2 find friends to play with, 3 connect contacts, 4
 * connect Zalo. The setters return the component so that they chain.
 */
public class FbTipsComponent implements IComponent {
    public static final int STYLE_ADD_FRIENDS = 2;
    public static final int STYLE_CONTACTS = 3;
    public static final int STYLE_ZALO = 4;

    private final View mRoot;
    private final ImageView mIcon;
    private final TextView mTips1;
    private final TextView mTips2;
    private final TextView mFunc;
    private final ChatSessionViewModel mViewModel;
    /**
     * Starts at 0, which matches no style constant, so a tap before funcStyle is called falls
     * through to goToAddNewFriend.
     */
    private int mStyle;

    public FbTipsComponent(Context context, ViewGroup root, ChatSessionViewModel viewModel) {
        mViewModel = viewModel;
        mRoot = LayoutInflater.from(context).inflate(R.layout.im_fb_tips_component, root, false);
        mIcon = mRoot.findViewById(R.id.iv_tips_icon);
        mTips1 = mRoot.findViewById(R.id.tv_tips1);
        mTips2 = mRoot.findViewById(R.id.tv_tips2);
        mFunc = mRoot.findViewById(R.id.tv_func);
        mFunc.setOnClickListener(this::onFuncClick);
    }

    private void onFuncClick(View view) {
        // Any value other than 3 or 4, including STYLE_ADD_FRIENDS and unknown values, opens
        // add-new-friend.
        if (mStyle == STYLE_CONTACTS) {
            mViewModel.goToBindContact(view);
        } else if (mStyle == STYLE_ZALO) {
            mViewModel.gotoBindZalo(view);
        } else {
            mViewModel.goToAddNewFriend(view);
        }
    }

    public FbTipsComponent funcStyle(int style) {
        mStyle = style;
        // Same fallback as onFuncClick: for example, funcStyle(5) shows the add-friends text and a
        // tap goes to add-new-friend.
        mFunc.setText(style == STYLE_CONTACTS ? R.string.im_session_func_contacts
                : style == STYLE_ZALO ? R.string.im_session_func_zalo : R.string.im_session_func_add_friends);
        return this;
    }

    public FbTipsComponent icon(int resId) {
        mIcon.setImageResource(resId);
        return this;
    }

    /**
     * The value is taken as raw pixels; callers convert from dp themselves.
     */
    public FbTipsComponent iconTopMargin(int px) {
        return topMargin(mIcon, px);
    }

    public FbTipsComponent tip1TopMargin(int px) {
        return topMargin(mTips1, px);
    }

    public FbTipsComponent tip2TopMargin(int px) {
        return topMargin(mTips2, px);
    }

    private FbTipsComponent topMargin(View view, int px) {
        // The cast requires the target view's parent in the inflated layout to be a LinearLayout;
        // any other parent type throws ClassCastException. setLayoutParams is called again so that
        // the new margin triggers a layout pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = px;
        view.setLayoutParams(params);
        return this;
    }

    public FbTipsComponent tips1Text(String text) {
        mTips1.setText(text);
        return this;
    }

    public FbTipsComponent tips2Text(String text) {
        mTips2.setText(text);
        return this;
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    @Override
    public void onWindowAttach() {
    }

    @Override
    public void onWindowDetach() {
    }
}
