package com.yy.hiyo.im.base.data;

import java.util.List;

/** A change of the chat window's message list: the rows and whether they are added or removed. */
public class ImMsgScreenData {
    private final List<? extends IIMdata> mList;
    private final ListDataState mState;

    public ImMsgScreenData(List<? extends IIMdata> list, ListDataState state) {
        mList = list;
        mState = state;
    }

    public List<? extends IIMdata> getList() {
        return mList;
    }

    public ListDataState getState() {
        return mState;
    }
}
