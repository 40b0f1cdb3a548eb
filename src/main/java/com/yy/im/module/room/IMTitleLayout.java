/*
 * Draws the header bar of a one-to-one IM room: it inflates a layout with two avatars, two names,
 * a score badge, a mic button, small voice icons, wave animations and a follow view. Callers push
 * data in through updateUserInfo, updateScore and the voice status methods, which map the codes 0
 * to 3 onto icons, mic flags and wave start or stop. The mic button flips mIsVoiceOpen locally and
 * reports the new value through IMicButtonClickListener, and later status codes can overwrite that
 * flag. mIsVoiceOpen gates both the left wave and the right wave. The target uid recorded by
 * updateUserInfo feeds the follow binding, which is removed on detach.
 */
package com.yy.im.module.room;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.ui.widget.bubble.BubblePopupWindow;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.appbase.ui.widget.waveview.WaveView;
import com.yy.appbase.util.ScreenWrapperUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYConstraintLayout;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.MikeDeviceFilterUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.hiyo.relation.base.follow.view.FollowView;
import com.yy.hiyo.relation.base.follow.view.IFollowClickInterceptor;
import com.yy.hiyo.relation.base.follow.view.IFollowStatusListener;
import com.yy.im.R;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

public class IMTitleLayout extends YYConstraintLayout {
    /**
     * Receives the mic button's state after each accepted tap; isOpen is the flipped local flag,
     * not a state confirmed by the voice engine.
     */
    public interface IMicButtonClickListener {
        void onSwitch(View view, boolean isOpen);
    }

    private HeadFrameImageView mIvMyAvatar, mIvTargetUserAvatar;
    private YYTextView mTvMyUserName, mTvTargetUserName, mTvBgScore, mTvLeftScore, mTvRightScore;
    private YYImageView mIvBack, mIvVoice, mIvMyVoiceStatus, mIvTargetVoiceStatus;
    private WaveView mWvLeft;
    private WaveView mWvRight;

    private BubblePopupWindow mMicTipsPop;
    private FollowView mFollowView;
    /**
     * mIsVoiceOpen is written by the mic tap and by updateMyVoiceStatus codes 0 and 1;
     * mIsTargetVoiceOpen only by updateTargetVoiceStatus. Both start false, so no wave runs until
     * an open status or tap arrives.
     */
    private boolean mIsVoiceOpen = false, mIsTargetVoiceOpen = false;
    /**
     * 当前房间的真实用户
     */
    private long mTargetUserUid = 0;
    private IMicButtonClickListener mIMicButtonClickListener;

    public IMTitleLayout(Context context) {
        super(context);
        init(context, null);
    }

    public IMTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IMTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Shared by every constructor after super; the lookups assume layout_a_im_title holds each of
     * these ids, and most public setters later use the fields without null checks.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.layout_a_im_title, this);

        // Lets child views such as the wave views draw outside their own bounds.
        setClipChildren(false);
        setPadding(0, 0, 0, 0);

        mIvMyAvatar = findViewById(R.id.iv_left_header);
        mTvMyUserName = findViewById(R.id.tv_left_name);
        mTvMyUserName.setSingleLine();
        mIvTargetUserAvatar = findViewById(R.id.iv_right_header);
        mTvTargetUserName = findViewById(R.id.tv_right_name);
        mTvTargetUserName.setSingleLine();

        mIvBack = findViewById(R.id.iv_back);
        mIvVoice = findViewById(R.id.iv_voice);
        mIvMyVoiceStatus = findViewById(R.id.iv_left_voice);
        mIvTargetVoiceStatus = findViewById(R.id.iv_right_voice);

        mWvLeft = findViewById(R.id.wv_left_header);
        mWvRight = findViewById(R.id.wv_right_header);

        mFollowView = findViewById(R.id.follow_view);
        mTvBgScore = findViewById(R.id.tv_score_bg);
        mTvLeftScore = findViewById(R.id.tv_score_left);
        mTvRightScore = findViewById(R.id.tv_score_right);

        FontUtils.setFontType(mTvLeftScore, FontUtils.getTypeFace(FontUtils.FontType.CaptainAmerica));
        FontUtils.setFontType(mTvRightScore, FontUtils.getTypeFace(FontUtils.FontType.CaptainAmerica));

        mFollowView.setBoldStyle();
        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap swallowed here flips nothing and notifies no one.
                if (MikeDeviceFilterUtils.needClickDelay()){
                    return;
                }
                hideMicOpenTips();
                // Only the closed-to-open direction is reported to statistics, with the target uid
                // as a string, which is "0" if no target has been set yet.
                if(mIsVoiceOpen){//开麦 -> 关(待机) -> 开
                    mIsVoiceOpen = false;
                } else {
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799")
                            .put("function_id","open_voice").put("act_uid",String.valueOf(mTargetUserUid)));
                    mIsVoiceOpen = true;
                }
                // The listener is optional; without one the tap only changes the local flag.
                if (mIMicButtonClickListener != null){
                    mIMicButtonClickListener.onSwitch(v, mIsVoiceOpen);
                }
            }
        });

        // Each wave starts at the avatar's radius: a 75px avatar dimension gives 37 after integer
        // division.
        int waveRadius = ResourceUtils.getDimen(R.dimen.im_root_avatar_size) / 2;
        mWvLeft.setDuration(5000);
        mWvLeft.setStyle(Paint.Style.FILL);
        mWvLeft.setColor(ResourceUtils.getColor(R.color.wave_color));
        mWvLeft.setInterpolator(new LinearOutSlowInInterpolator());
        mWvLeft.setInitialRadius(waveRadius);

        mWvRight.setDuration(5000);
        mWvRight.setStyle(Paint.Style.FILL);
        mWvRight.setColor(ResourceUtils.getColor(R.color.wave_color));
        mWvRight.setInterpolator(new LinearOutSlowInInterpolator());
        mWvRight.setInitialRadius(waveRadius);

        // Shows 0 : 0 with the draw background before any real score arrives.
        updateScore(0, 0);
    }

    public void updateMyHeadFrame(String headFrameUrl) {
        if (mIvMyAvatar != null) {
            mIvMyAvatar.setHeadFrame(headFrameUrl);
        }
    }

    public void updateOtherHeadFrame(String headFrameUrl) {
        if (mIvTargetUserAvatar != null) {
            mIvTargetUserAvatar.setHeadFrame(headFrameUrl);
        }
    }

    public Point getMyHeadFrameLocation() {
        return getTargetViewPoint(mIvMyAvatar);
    }

    public Point getOtherHeadFrameLocation() {
        return getTargetViewPoint(mIvTargetUserAvatar);
    }

    /**
     * Returns the avatar's center in window coordinates: the window location is passed through
     * ScreenWrapperUtils.paraseLocationInWindow, then half the width and height is added. For
     * example, location (100, 40) with a 60x60 view gives (130, 70) if the helper leaves it
     * unchanged. Before layout the width and height are 0, so the corner is returned.
     */
    @NonNull
    private Point getTargetViewPoint(HeadFrameImageView avatar) {
        int[] location = new int[2];
        avatar.getLocationInWindow(location);
        int width = avatar.getWidth();
        int hight = avatar.getHeight();
        ScreenWrapperUtils.INSTANCE.paraseLocationInWindow(location);
        location[0] += width / 2;
        location[1] += hight / 2;
        return new Point(location[0], location[1]);
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        mIvBack.setOnClickListener(listener);
    }

    public void setOnMyAvatarClickListener(OnClickListener listener){
        mIvMyAvatar.setOnClickListener(listener);
    }

    public void setOnTargetUserAvatarClickListener(OnClickListener listener){
        mIvTargetUserAvatar.setOnClickListener(listener);
    }

    /**
     * Only one listener is held; a new call replaces it, and null turns notification off.
     */
    public void setMicButtonClickListener(IMicButtonClickListener listener){
        mIMicButtonClickListener = listener;
    }

    public void addFollowStatusListener(IFollowStatusListener listener) {
        mFollowView.setFollowStatusListener(listener);
    }

    public void setClickInterceptor(IFollowClickInterceptor listener) {
        mFollowView.setClickInterceptor(listener);
    }

    /**
     * The wave start and stop helpers are null-guarded and are driven by the voice status codes
     * below.
     */
    public void startLeftWaveView() {
        if (mWvLeft != null) {
            mWvLeft.start();
        }
    }

    public void startRightWaveView() {
        if (mWvRight != null) {
            mWvRight.start();
        }
    }

    public void stopLeftWaveView() {
        if (mWvLeft != null) {
            mWvLeft.stop();
        }
    }

    public void stopRightWaveView() {
        if (mWvRight != null) {
            mWvRight.stop();
        }
    }

    /**
     * Shows both scores; the background marks a draw, a win or a loss.
     */
    public void updateScore(int myScore, int hisScore){
        // Any pair where neither score is positive, such as (0, 0) or (-1, 0), shows a literal 0 :
        // 0 on the draw background, so negative values never reach the text.
        if (myScore <= 0 && hisScore <= 0) {
            mTvBgScore.setBackgroundResource(R.drawable.bg_im_score_draw);
            // 显示0：0
            mTvLeftScore.setText("0");
            mTvRightScore.setText("0");
            return;
        }
        mTvLeftScore.setText(myScore + "");
        mTvRightScore.setText(hisScore + "");

        // Otherwise the raw numbers are shown and the background follows the comparison: (3, 1) is
        // a win, (1, 3) a loss, (2, 2) a draw, and (0, 2) lands here as a loss.
        if (myScore == hisScore) {
            mTvBgScore.setBackgroundResource(R.drawable.bg_im_score_draw);
        } else if (myScore > hisScore){
            mTvBgScore.setBackgroundResource(R.drawable.bg_im_score_win);
        } else if (myScore < hisScore){
            mTvBgScore.setBackgroundResource(R.drawable.bg_im_score_lose);
        }
    }

    /**
     * A null myInfo clears only my name and leaves the old avatar; a non-null target also records
     * its uid and binds the follow view to it.
     */
    public void updateUserInfo(UserInfoBean myInfo, UserInfoBean targetUserInfo){
        if (myInfo != null){
            mTvMyUserName.setText(myInfo.getNick());
            showAvatar(mIvMyAvatar.getCircleImageView(), myInfo);
        } else {
            mTvMyUserName.setText("");
        }

        if (targetUserInfo != null){
            mTargetUserUid = targetUserInfo.getUid();
            mTvTargetUserName.setText(targetUserInfo.getNick());
            showAvatar(mIvTargetUserAvatar.getCircleImageView(), targetUserInfo);
            mFollowView.bindFollowStatus(mTargetUserUid);
        } else {
            mTvTargetUserName.setText("");
        }
    }

    /**
     * 0 close
     * 1 open
     * 2 sound
     * 3 idle
     */
    public void updateMyVoiceStatus(int status) {
        // Sets the small icon first, then the mic button and left wave. Code 0 clears the flag and
        // stops the wave, 3 only stops the wave, 1 sets the flag and shows the open button, and 2
        // starts the wave only while the flag is on. Other codes change nothing.
        updateMicStatus(mIvMyVoiceStatus, status);

        // Logs only in debuggable builds at info log level.
        if (RuntimeContext.sIsDebuggable && FeatureLog.isLogLevelBlowInfo()) {
            FeatureLog.i("FTVoice", "updateMyVoiceStatus status = " + status);
        }
        if (status == 0) {
            mIsVoiceOpen = false;
            mIvVoice.setImageResource(R.drawable.btn_mic_close);
            stopLeftWaveView();
        }
        else if (status == 3){
            stopLeftWaveView();
        }
        else if (status == 1){
            mIsVoiceOpen = true;
            mIvVoice.setImageResource(R.drawable.btn_mic_open);
        } else if (status == 2){
            if (RuntimeContext.sIsDebuggable && FeatureLog.isLogLevelBlowInfo()) {
                FeatureLog.i("FTVoice", "updateMyVoiceStatus mIsVoiceOpen = " + mIsVoiceOpen);
            }
            // Sound events while the flag is off, such as after a tap closed the mic but before
            // status 0 arrives, leave the wave still.
            if (mIsVoiceOpen) {
                startLeftWaveView();
            }
        }
    }

    public void updateTargetVoiceStatus(int status) {
        // Uses the same code mapping for the other user, without a button image. Code 2 starts the
        // right wave only when both my flag and the target's flag are on, so the target's wave
        // stays hidden while my mic is off.
        updateMicStatus(mIvTargetVoiceStatus, status);

        if (status == 0) {
            mIsTargetVoiceOpen = false;
            stopRightWaveView();
        }
        else if (status == 3){
            stopRightWaveView();
        }
        else if (status == 1){
            mIsTargetVoiceOpen = true;
        } else if (status == 2){
            if (mIsVoiceOpen && mIsTargetVoiceOpen) {
                startRightWaveView();
            }
        }
    }

    /**
     * Codes 0 and 1 set the icon and store the code in the view's voice_status tag. Code 3
     * restores the icon from that tag: speaking if the last stored code was 1, otherwise closed,
     * including when nothing is stored. Code 2 and unknown codes leave the icon as it is.
     */
    private void updateMicStatus(YYImageView view, int status) {
        switch (status) {
            case 0:
                view.setBackgroundResource(R.drawable.small_mic_close);
                view.setTag(R.id.voice_status, 0);
                break;

            case 1:
                view.setBackgroundResource(R.drawable.small_mic_speaking);
                view.setTag(R.id.voice_status, 1);
                break;

            case 3:
                Object savedStatus = view.getTag(R.id.voice_status);
                if (savedStatus instanceof Integer && ((Integer) savedStatus).intValue() == 1) {
                    view.setBackgroundResource(R.drawable.small_mic_speaking);
                } else {
                    view.setBackgroundResource(R.drawable.small_mic_close);
                }
                break;

            default:
                break;
        }
    }

    /**
     * A sex value of 1 picks the male default, and anything else the female one. That default
     * serves as both placeholder and error image while the avatar URL loads with a size-75
     * thumbnail postfix. A null bean gets the female default directly.
     */
    void showAvatar(RecycleImageView imageView, UserInfoBean bean) {
        if (bean == null) {
            imageView.setImageResource(R.drawable.icon_avatar_default_female);
        } else {
            int defaultAvatar;
            if (bean.getSex() == 1) {
                defaultAvatar = R.drawable.icon_avatar_default_male;
            } else {
                defaultAvatar = R.drawable.icon_avatar_default_female;
            }
            ImageLoader.loadImage(imageView, bean.getAvatar() + YYImageUtils.getThumbnailPostfix(75), defaultAvatar, defaultAvatar);
        }
    }

    /**
     * Runs on each accepted mic tap, before the flag flips.
     */
    public void hideMicOpenTips() {
        if (mMicTipsPop != null) {
            mMicTipsPop.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the follow binding made in updateUserInfo before the view leaves the window.
        mFollowView.removeBinding();
        super.onDetachedFromWindow();
    }

    public boolean isMicTipsShowing() {
        return mMicTipsPop != null && mMicTipsPop.isShowing();
    }
}
