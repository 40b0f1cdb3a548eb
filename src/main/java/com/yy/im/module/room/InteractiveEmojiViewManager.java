package com.yy.im.module.room;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.im.module.room.data.EmojiTypeData;
import com.yy.im.module.room.data.InteractiveEmojiTypeHelper;

/**
 * Plays a sent interactive emoji over the whole chat window: its text grows and fades out, then
 * the view goes away. One plays at a time.
 */
public final class InteractiveEmojiViewManager {
    private static final long DURATION = 1500;
    private static View sShowing;

    private InteractiveEmojiViewManager() {
    }

    public static void showView(ViewGroup layer, EmojiTypeData data) {
        if (layer == null || data == null) {
            return;
        }
        release();
        TextView view = new TextView(layer.getContext());
        view.setText(InteractiveEmojiTypeHelper.getContentByEmojiData(data));
        view.setTextSize(40);
        view.setGravity(Gravity.CENTER);
        layer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        sShowing = view;
        view.animate().scaleX(2f).scaleY(2f).alpha(0f).setDuration(DURATION).withEndAction(() -> remove(view)).start();
    }

    /** Stops and removes the emoji that is playing. */
    public static void release() {
        if (sShowing != null) {
            sShowing.animate().cancel();
            remove(sShowing);
        }
    }

    private static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (sShowing == view) {
            sShowing = null;
        }
    }
}
