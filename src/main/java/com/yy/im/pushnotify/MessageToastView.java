package com.yy.im.pushnotify;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.notify.NotifyPushToastInfo;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.im.R;
import com.yy.im.model.JumpBBSDetailsData;

import java.util.Map;

/**
 * The in-app push toast: a card across the top of the screen with an avatar (two for a match), a
 * title, a text, a friend tag and an action button. The controller fills it for one kind of toast
 * (setType, setWemeetMatchesType or updateView) and places it. A tap runs the kind's action
 * through {@link OnPushClickListener}; for a push info toast the controller gets the tapped area's
 * id instead. A touch holds the auto-hide timer, and swiping the card up closes it.
 */
public class MessageToastView extends YYFrameLayout implements View.OnClickListener {

    /** The actions a toast leads to. */
    public interface OnPushClickListener {
        /** A push info toast was tapped on the view with this id. */
        void jumpToType(NotifyPushToastInfo info, int viewId);

        /** Accept the game invite (type 0). */
        void startGame(GameMessageModel gameMessageModel);

        /** Open the chat with the toast's user. */
        void jumpToChat(int type);

        void jumpToRoom(String roomId, String pwdToken, long fromUid, String roomSource);

        void jumpToChannel(String roomId, String pwdToken, int type);

        /** Start the deep-link game (type 11). */
        void startGameFlow(GameContextDef.JoinFrom joinFrom);

        /** Enter the channel that the official game toast points to (type 12). */
        void jumpToGameChannel();

        void jumpToWeb(String url);

        void handleUrl(String url);

        void jumpToChooseInterestLabel();

        /** The toast has done its job and should go. */
        void onHide();
    }

    /** The toast's life on screen. */
    public interface OnPushLayoutAnimateListener {
        void onShowed();

        /** The toast left (swiped away or timed out): take it down. */
        void onExit(MessageToastView v);

        /** The toast was dragged and let go back in place: restart its timer. */
        void onReset(MessageToastView v);

        void onTouchDown(MessageToastView v);

        void onTouchUp(MessageToastView v);
    }

    private static final long EXIT_DURATION = 200;

    private final OnPushLayoutAnimateListener mAnimateListener;
    private final GameMessageModel mGameMessageModel;
    private OnPushClickListener mClickListener;
    private final ImageView mAvatarView;
    private final ImageView mSecondAvatarView;
    private final TextView mTitleView;
    private final TextView mContentView;
    private final TextView mFriendTagView;
    private final TextView mActionView;
    private final int mTouchSlop;

    private NotifyPushToastInfo mInfo;
    private int mType = -1;
    private Map<String, Object> mExtParam;
    private JumpBBSDetailsData mJumpBBSDetailsData;
    private float mDownY;
    private boolean mDragged;
    private boolean mExiting;

    public MessageToastView(Context context, OnPushLayoutAnimateListener listener, GameMessageModel gameMessageModel) {
        super(context);
        mAnimateListener = listener;
        mGameMessageModel = gameMessageModel;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LayoutInflater.from(context).inflate(R.layout.im_layout_message_toast, this, true);
        mAvatarView = findViewById(R.id.iv_toast_avatar);
        mSecondAvatarView = findViewById(R.id.iv_toast_second_avatar);
        mTitleView = findViewById(R.id.tv_toast_title);
        mContentView = findViewById(R.id.tv_toast_content);
        mFriendTagView = findViewById(R.id.tv_toast_friend_tag);
        mActionView = findViewById(R.id.tv_im_toast_action);
        findViewById(R.id.layout_normal).setOnClickListener(this);
        findViewById(R.id.content_layout).setOnClickListener(this);
        findViewById(R.id.toast_action_container).setOnClickListener(this);
        mActionView.setOnClickListener(this);
    }

    public void setOnNotifyPushClickListener(OnPushClickListener listener) {
        mClickListener = listener;
    }

    /** Room fields (roomId, roomToken, fromUid, roomSource) or a url ("url") for the action. */
    public void setExtParam(Map<String, Object> extParam) {
        mExtParam = extParam;
    }

    public void setJumpBBSDetailsData(JumpBBSDetailsData data) {
        mJumpBBSDetailsData = data;
    }

    /**
     * A toast of the controller's notify types: 0 game invite, 2 match, 5 quiz, 6 room invite,
     * 9 channel invite, 10 channel message, 11 deep-link game, 12 official game channel, 13 post
     * notice, 14 certification, 15 platform friend, 16 game official message, 17 interest labels.
     */
    public void setType(int type, SpannableStringBuilder content, String nick, String avatar, int sex) {
        mType = type;
        mTitleView.setText(nick);
        mContentView.setText(content);
        if (type == 17) {
            mTitleView.setText(R.string.toast_interest_label_title);
            mContentView.setText(R.string.toast_interest_label_content);
        }
        boolean user = type <= 10 || type == 13;
        ImageLoader.loadImage(mAvatarView, avatar, user ? avatarHolder(sex) : R.drawable.im_toast_icon_default);
        mActionView.setText(actionText(type));
    }

    /** A match: the other user's avatar with the own one beside it. */
    public void setWemeetMatchesType(int type, String nick, String myAvatar, String otherAvatar, int mySex, int otherSex) {
        mType = type;
        mTitleView.setText(nick);
        mContentView.setText(R.string.toast_wemeet_match_content);
        ImageLoader.loadImage(mAvatarView, otherAvatar, avatarHolder(otherSex));
        mSecondAvatarView.setVisibility(VISIBLE);
        ImageLoader.loadImage(mSecondAvatarView, myAvatar, avatarHolder(mySex));
        mActionView.setText(actionText(type));
    }

    /**
     * A push info toast. Without a button text the action shows a label fitting the jump type
     * (none for jump type 0, which answers on the whole card). A channel toast (jump type 1)
     * answers on the action's container, so the button itself takes no taps.
     */
    public void updateView(NotifyPushToastInfo info) {
        mInfo = info;
        mTitleView.setText(info.getPushTittle());
        mContentView.setText(info.getPushContent());
        ImageLoader.loadImage(mAvatarView, info.getImgUrl(), R.drawable.im_toast_icon_default);
        int jumpType = info.getJumpType();
        if (!TextUtils.isEmpty(info.getButtonText())) {
            mActionView.setText(info.getButtonText());
        } else if (jumpType == 0) {
            findViewById(R.id.toast_action_container).setVisibility(GONE);
        } else {
            mActionView.setText(jumpType == 2 ? R.string.toast_action_chat
                    : jumpType == 1 ? R.string.im_push_join : R.string.toast_action_view);
        }
        if (jumpType == 1) {
            mActionView.setOnClickListener(null);
            mActionView.setClickable(false);
        }
    }

    public void showFriendTag() {
        mFriendTagView.setVisibility(VISIBLE);
    }

    public void hideFriendTag() {
        mFriendTagView.setVisibility(GONE);
    }

    /** The auto-hide time is up. */
    public void onTimeOutExit() {
        exit();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimateListener.onShowed();
    }

    @Override
    public void onClick(View v) {
        if (mClickListener == null) {
            return;
        }
        if (mInfo != null) {
            mClickListener.jumpToType(mInfo, v.getId());
            return;
        }
        switch (mType) {
            case 0:
                mClickListener.startGame(mGameMessageModel);
                break;
            case 2:
            case 5:
                mClickListener.jumpToChat(mType);
                break;
            case 6:
                Object fromUid = ext("fromUid");
                mClickListener.jumpToRoom(extString("roomId"), extString("roomToken"),
                        fromUid instanceof Long ? (Long) fromUid : 0, extString("roomSource"));
                break;
            case 9:
            case 10:
                mClickListener.jumpToChannel(extString("roomId"), extString("roomToken"), mType);
                break;
            case 11:
                mClickListener.startGameFlow(GameContextDef.JoinFrom.FROM_DEEP_LINK);
                break;
            case 12:
                mClickListener.jumpToGameChannel();
                mClickListener.onHide();
                break;
            case 13:
                openPost();
                mClickListener.onHide();
                break;
            case 14:
            case 15:
            case 16:
                String url = extString("url");
                if (!TextUtils.isEmpty(url)) {
                    if (mType == 14) {
                        mClickListener.jumpToWeb(url);
                    } else {
                        mClickListener.handleUrl(url);
                    }
                }
                mClickListener.onHide();
                break;
            case 17:
                mClickListener.jumpToChooseInterestLabel();
                mClickListener.onHide();
                break;
            default:
                break;
        }
    }

    /**
     * Watches every touch without taking it from the buttons: a touch holds the timer, and a drag
     * upwards moves the card (cancelling the tap) and closes it when let go past a third of its
     * height; otherwise it springs back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                mDragged = false;
                mAnimateListener.onTouchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragged && mDownY - ev.getRawY() > mTouchSlop) {
                    mDragged = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragged) {
                    setTranslationY(Math.min(0, ev.getRawY() - mDownY));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragged) {
                    if (-getTranslationY() > getHeight() / 3f) {
                        exit();
                    } else {
                        setTranslationY(0);
                        mAnimateListener.onReset(this);
                    }
                    return true;
                }
                mAnimateListener.onTouchUp(this);
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Slides the card out, then asks to be taken down, unless it was removed meanwhile (replaced
     * by another toast): that toast must not be hidden for this one.
     */
    private void exit() {
        if (mExiting) {
            return;
        }
        mExiting = true;
        animate().translationY(-getHeight()).setDuration(EXIT_DURATION).withEndAction(() -> {
            if (getParent() != null) {
                mAnimateListener.onExit(this);
            }
        }).start();
    }

    /** Opens the post of a post notice: the post commented on, or the post itself. */
    private void openPost() {
        if (mJumpBBSDetailsData == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = AppbaseMsgDef.BBSMsgDef.OPEN_POST_DETAIL;
        Bundle bundle = new Bundle();
        bundle.putString("bbs_post_detail_postid", TextUtils.isEmpty(mJumpBBSDetailsData.pPostId)
                ? mJumpBBSDetailsData.postId : mJumpBBSDetailsData.pPostId);
        msg.setData(bundle);
        msg.obj = mJumpBBSDetailsData;
        MsgDispatcher.getInstance().sendMessage(msg);
    }

    private Object ext(String key) {
        return mExtParam == null ? null : mExtParam.get(key);
    }

    private String extString(String key) {
        Object value = ext(key);
        return value instanceof String ? (String) value : "";
    }

    private static int avatarHolder(int sex) {
        return sex == 1 ? R.drawable.icon_avatar_default_male : R.drawable.icon_avatar_default_female;
    }

    private static int actionText(int type) {
        switch (type) {
            case 0:
                return R.string.toast_action_accept;
            case 2:
            case 5:
                return R.string.toast_action_chat;
            case 6:
            case 9:
            case 10:
            case 12:
                return R.string.im_push_join;
            case 11:
                return R.string.toast_action_play;
            case 17:
                return R.string.toast_action_choose;
            default:
                return R.string.toast_action_view;
        }
    }
}
