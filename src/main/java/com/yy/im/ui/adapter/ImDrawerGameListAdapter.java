package com.yy.im.ui.adapter;

import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.List;

/**
 * The 2-column game list of the side drawer. Taps report source 2 when the drawer was opened by
 * pulling the game bar past its end, 3 when it was opened with the "more" button.
 */
public class ImDrawerGameListAdapter extends ImGameListBaseAdapter {
    private boolean mOpenedByPull;

    public ImDrawerGameListAdapter(List<GameInfo> data) {
        super(data, 2);
    }

    public void setDrawerOpenWay(boolean openedByPull) {
        mOpenedByPull = openedByPull;
    }

    @Override
    protected int getSource() {
        return mOpenedByPull ? 2 : 3;
    }
}
