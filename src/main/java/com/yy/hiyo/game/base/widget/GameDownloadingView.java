package com.yy.hiyo.game.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.base.memoryrecycle.views.YYFrameLayout;

/** Area of a list row where a game's download progress is shown; usable from code and layouts. */
public class GameDownloadingView extends YYFrameLayout {
    public GameDownloadingView(Context context) {
        super(context);
    }

    public GameDownloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
