package com.yy.hiyo.im.base.data;

/** How a batch of chat rows changes the shown message list. */
public enum ListDataState {
    ADD,
    DEL
}
