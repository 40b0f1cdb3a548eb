/*
 * Decides once, on the first resume, between two openings: if the chat's bundle asks for the game
 * panel, the input view model opens it. Otherwise, unless the stored flag says the game-icon tip
 * was already shown, a tip view is added at the bottom end of the base layer and its removal is
 * posted 5 seconds later. hideGuide takes the tip down and cancels that pending removal, and
 * onDestroy calls it, so no posted hide outlives the view model.
 */
package com.yy.im.module.room.refactor.viewmodel;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.im.R;
import com.yy.im.chatim.IMViewModel;

/**
 * The chat's guides to its games: a chat opened with im_game_panel shows the game panel, and the
 * first chat the user opens shows a tip over the input bar's game icon until the user does
 * something or 5 s pass.
 */
public class ImGuideVM extends IMViewModel {
    /**
     * Key of the stored flag; once it is true, no later chat adds the tip.
     */
    private static final String KEY_GAME_ICON_GUIDE = "key_im_game_icon_guide_shown";
    private static final long GUIDE_MILLIS = 5000;
    /**
     * Set on the first resume, so returning to the chat later never reopens the panel or the tip.
     */
    private boolean mStarted;
    private YYTextView mGuide;
    /**
     * Kept as one Runnable so hideGuide can cancel exactly the task that showGuide posted.
     */
    private final Runnable mHideTask = this::hideGuide;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        // The panel request wins: when it is set, no tip is shown in this chat and the flag stays
        // false.
        if (getMvpContext().getMMsgBundle().getShowGamePanel()) {
            getMvpContext().getImInputVm().showGamePanel();
        } else if (!SettingFlags.getBoolean(KEY_GAME_ICON_GUIDE, false)) {
            showGuide();
        }
    }

    private void showGuide() {
        ViewGroup layer = getMvpContext().getBaseLayer();
        // With no base layer nothing is added and the flag stays false, so a later chat can still
        // show the tip.
        if (layer == null) {
            return;
        }
        // Marked as shown before the view is added, so a tip the user dismisses at once still
        // counts.
        SettingFlags.setBoolean(KEY_GAME_ICON_GUIDE, true);
        mGuide = new YYTextView(layer.getContext());
        mGuide.setText(R.string.im_game_icon_guide);
        mGuide.setBackgroundResource(R.drawable.bg_im_guide_tip);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        // 56 dp above the layer's bottom, against its end edge.
        lp.bottomMargin = ResolutionUtils.dip2Px(56);
        layer.addView(mGuide, lp);
        YYTaskExecutor.postToMainThread(mHideTask, GUIDE_MILLIS);
    }

    public void hideGuide() {
        YYTaskExecutor.removeRunnableFromMainThread(mHideTask);
        // Only a tip still attached is removed; a second call finds mGuide null and just clears it
        // again.
        if (mGuide != null && mGuide.getParent() instanceof ViewGroup) {
            ((ViewGroup) mGuide.getParent()).removeView(mGuide);
        }
        mGuide = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the tip with the view model, even if its 5 s have not run out.
        hideGuide();
    }
}
