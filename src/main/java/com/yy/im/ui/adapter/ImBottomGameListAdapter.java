package com.yy.im.ui.adapter;

import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.List;

/** The 4-column game grid of the input bar's game panel; type is the source its taps report. */
public class ImBottomGameListAdapter extends ImGameListBaseAdapter {
    private final int mType;

    public ImBottomGameListAdapter(List<GameInfo> data, int type) {
        super(data, 4);
        mType = type;
    }

    @Override
    protected int getSource() {
        return mType;
    }
}
