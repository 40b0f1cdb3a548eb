/*
 * Shows the chat input's game bar as a single row and adds focus cards on top of the shared
 * game-cell binding. Each bind first stops any pulse left on the reused holder, then restarts one
 * if the position is a focus card. The pulse animator is kept in the icon's tag, which is how
 * stopPulse, recycling and clearAnimator all find it.
 */
package com.yy.im.ui.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.im.R;

import java.util.List;

/**
 * The one-row game bar over the chat input. In focus style its first focusItemSize games are focus
 * cards: highlighted and gently pulsing until clearAnimator. Taps report source 1.
 */
public class ImMainGameListAdapter extends ImGameListBaseAdapter {
    private boolean mFocusStyle;
    /**
     * Defaults to 0, so no card is a focus card until setFocusItemSize is called.
     */
    private int mFocusItemSize;

    public ImMainGameListAdapter(List<GameInfo> data, boolean focusStyle) {
        // With Integer.MAX_VALUE columns every tap reports row 1 and column pos + 1; the third
        // cell reports row 1, column 3.
        super(data, Integer.MAX_VALUE);
        mFocusStyle = focusStyle;
    }

    /**
     * Triggers no rebind; the new size shows on the next bind.
     */
    public void setFocusItemSize(int size) {
        mFocusItemSize = size;
    }

    public void updateData(List<GameInfo> data, boolean focusStyle) {
        // Set before updateData notifies, so the rebinds use the new style.
        mFocusStyle = focusStyle;
        updateData(data);
    }

    @Override
    protected int getSource() {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Needed because a holder that pulsed as a focus card may now be bound to a plain
        // position.
        stopPulse(holder);
        boolean focus = mFocusStyle && position < mFocusItemSize;
        // Resource 0 removes the background from a reused former focus card.
        holder.itemView.setBackgroundResource(focus ? R.drawable.im_game_focus_item_bg : 0);
        if (focus) {
            ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(holder.icon,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.08f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.08f));
            pulse.setDuration(800);
            // REVERSE with INFINITE makes the icon grow to 1.08 and back, 1600 ms per full swing.
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            holder.icon.setTag(R.id.im_game_focus_anim, pulse);
            pulse.start();
        }
    }

    @Override
    public void onViewRecycled(@NonNull GameHolder holder) {
        // Stops the animator before the holder goes back to the pool.
        stopPulse(holder);
        super.onViewRecycled(holder);
    }

    /** Stops the focus cards' animations of the rows shown in list. */
    public void clearAnimator(RecyclerView list) {
        if (list == null) return;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reaches only the rows currently attached to the list; recycled holders were already
            // stopped in onViewRecycled.
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof GameHolder) {
                stopPulse((GameHolder) holder);
            }
        }
    }

    private static void stopPulse(GameHolder holder) {
        Object anim = holder.icon.getTag(R.id.im_game_focus_anim);
        if (anim instanceof ValueAnimator) {
            ((ValueAnimator) anim).cancel();
            // cancel leaves the icon at its current scale, so the tag is cleared and the scale
            // reset to 1.
            holder.icon.setTag(R.id.im_game_focus_anim, null);
            holder.icon.setScaleX(1f);
            holder.icon.setScaleY(1f);
        }
    }
}
