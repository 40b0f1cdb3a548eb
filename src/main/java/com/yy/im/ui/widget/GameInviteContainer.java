/*
 * A frame that reports each of its own size changes to an InviteLayoutSizeChangeListener, passing
 * only the new height.
 */
package com.yy.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame that holds the invite cards; tells its listener each time its height changes. */
public class GameInviteContainer extends FrameLayout {
    private MessageGameLayout.InviteLayoutSizeChangeListener mSizeListener;

    public GameInviteContainer(Context context) {
        super(context);
    }

    public GameInviteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInviteLayoutSizeChangeListener(MessageGameLayout.InviteLayoutSizeChangeListener listener) {
        mSizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, changes go unreported. The height is sent even when only the width
        // changed.
        if (mSizeListener != null) {
            mSizeListener.onSizeChange(h);
        }
    }
}
