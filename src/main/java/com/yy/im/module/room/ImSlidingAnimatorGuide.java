/*
 * Plays a one-time swipe hint over an IM drawer. createGuideLayout inflates a guide stub from the
 * root view and sets the starting margins. It then opens the drawer without animation and moves a
 * finger image back and forth for 3 seconds, shifting the drawer list's start margin and the
 * see-more view's end margin in step. The animation's end, or a tap on the guide, calls
 * removeGuideAndStopAnim, which cancels the animator, removes the guide, zeroes both offsets and
 * closes the drawer. isNewGuideShowing reports the 3-second window.
 */
package com.yy.im.module.room;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.utils.LanguageUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.im.R;

public class ImSlidingAnimatorGuide {
    public static final String TAG = "ImSlidingAnimatorGuide";

    private boolean isNewGuideShowing = false;
    private ObjectAnimator mAnimator;
    private View mContentView;
    private ViewStub mNewGuideViewStub;
    private View mGuideView;
    private RecycleImageView mFingerView;
    private DrawerLayout mDrawerLayout;
    private View mDrawerView;
    private RecyclerView mDrawerChildView;
    private View mSeeMoreView;

    /**
     * Pixel values: mStartMatgin is 10dp, mDrawerViewStartMargin is 250dp minus that, and
     * mSeeMoreMargin is the caller's base end margin for the see-more view.
     */
    private int mStartMatgin;
    private int mDrawerViewStartMargin;
    private int mSeeMoreMargin;

    /**
     * Fetched on first reset and then reused, so each view must keep the same params object; the
     * casts expect FrameLayout and RelativeLayout params.
     */
    private RelativeLayout.LayoutParams mSeeMoreLP;
    private FrameLayout.LayoutParams drawerLP;

    public ImSlidingAnimatorGuide(View rootView) {
        mContentView = rootView;
    }

    /**
     * The views are stored before the stub lookup, so later resets have them even after an early
     * return. It returns quietly if the root is null, the stub is gone (inflate removes a ViewStub
     * from the hierarchy, so a second call finds none) or inflation yields null.
     */
    public void createGuideLayout(DrawerLayout drawerLayout, View drawerView, RecyclerView drawerChildView, View seeMoreView, int seeMoreMargin) {
        if (mContentView == null)
            return;
        mDrawerLayout = drawerLayout;
        mDrawerView = drawerView;
        mDrawerChildView = drawerChildView;
        mSeeMoreView = seeMoreView;
        mSeeMoreMargin = seeMoreMargin;
        mNewGuideViewStub = mContentView.findViewById(R.id.im_new_guide_layout);
        if (mNewGuideViewStub == null) {
            return;
        }
        mGuideView = mNewGuideViewStub.inflate();
        if (mGuideView == null) {
            return;
        }
        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeGuideAndStopAnim();
            }
        });
        mFingerView = mGuideView.findViewById(R.id.im_guide_finger);
        mStartMatgin = ResolutionUtils.dip2Px(10);
        // At density 2.0, mStartMatgin is 20px and the list's start margin becomes 500 - 20 =
        // 480px.
        mDrawerViewStartMargin = ResolutionUtils.dip2Px(250) - mStartMatgin;
        resetDrawerViewLayoutParams(mDrawerViewStartMargin);
        resetSeeMoreViewLayoutParams(mStartMatgin);
        playGuideAnim();
    }

    private void playGuideAnim() {
        if (mFingerView == null)
            return;
        isNewGuideShowing = true;
        final long duration = 3000;
        // The flag is cleared after 3 s by a posted runnable, whatever the animator does.
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                isNewGuideShowing = false;
            }
        }, duration);
        mDrawerLayout.openDrawer(mDrawerView, false);
        // The animator is built on a later turn of the finger view's message queue, after
        // openDrawer has been issued.
        mFingerView.post(new Runnable() {
            @Override
            public void run() {
                final int moveDistance = ResolutionUtils.dip2Px(80);
                if (LanguageUtils.isRtl()) {
                    // Keyframes 0, ±80dp, 0, ±80dp, 0 make two round trips in 3 s: positive in
                    // RTL, negative in LTR.
                    mAnimator = ObjectAnimator.ofFloat(mFingerView, View.TRANSLATION_X, 0, moveDistance, 0, moveDistance, 0);
                } else {
                    mAnimator = ObjectAnimator.ofFloat(mFingerView, View.TRANSLATION_X, 0, -moveDistance, 0, -moveDistance, 0);
                }
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.setDuration(duration);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The value is negated in RTL so it is always ≤ 0, then quartered. At the
                        // -160px peak (density 2.0) it is -40, so the list margin is 480 - 40 =
                        // 440px and the see-more end margin is base + 40 + 20. Both views move a
                        // quarter of the finger's travel.
                        float value = (float) animation.getAnimatedValue();
                        if(LanguageUtils.isRtl()){
                            value = -value;
                        }
                        value = value / 4;
                        resetDrawerViewLayoutParams((int) (mDrawerViewStartMargin + value));
                        resetSeeMoreViewLayoutParams(-(int) value + mStartMatgin);
                    }
                });
                mAnimator.addListener(mSimpleAnimatorListener);
                mAnimator.addListener(mSimpleAnimatorListener);
                mAnimator.start();
            }
        });
    }

    /**
     * Only onAnimationEnd acts, tearing the guide down when the sweep finishes.
     */
    private Animator.AnimatorListener mSimpleAnimatorListener = new Animator.AnimatorListener(){

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            removeGuideAndStopAnim();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Cancels and drops the animator and removes the guide from the root, which the cast expects
     * to be a ViewGroup. It clears the flag, returns the list to margin 0 and the see-more view to
     * its base margin, then closes the drawer without animation. It expects createGuideLayout to
     * have stored the drawer views.
     */
    public void removeGuideAndStopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mContentView != null && mGuideView != null) {
            ((ViewGroup) mContentView).removeView(mGuideView);
        }
        isNewGuideShowing = false;
        resetDrawerViewLayoutParams(0);
        resetSeeMoreViewLayoutParams(0);
        mDrawerLayout.closeDrawer(mDrawerView, false);
    }

    /**
     * Sets the RTL-aware start margin on API 17 and above, and the plain left margin below that,
     * then reapplies the params so layout picks up the change.
     */
    public void resetDrawerViewLayoutParams(int leftMargin){
        if (drawerLP == null) {
            drawerLP = (FrameLayout.LayoutParams) mDrawerChildView.getLayoutParams();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            drawerLP.setMarginStart(leftMargin);
        } else {
            drawerLP.leftMargin = leftMargin;
        }
        mDrawerChildView.setLayoutParams(drawerLP);
    }

    /**
     * The offset is added to the caller's base end margin, so 0 restores the base.
     */
    private void resetSeeMoreViewLayoutParams(int offset){
        if (mSeeMoreLP == null) {
            mSeeMoreLP = (RelativeLayout.LayoutParams) mSeeMoreView.getLayoutParams();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mSeeMoreLP.setMarginEnd(mSeeMoreMargin + offset);
        } else {
            mSeeMoreLP.rightMargin = mSeeMoreMargin + offset;
        }
        mSeeMoreView.setLayoutParams(mSeeMoreLP);
    }

    /**
     * True from the start of playGuideAnim until the 3-second runnable or a removal clears it.
     */
    public boolean getIsNewGuideShowing() {
        return isNewGuideShowing;
    }
}
