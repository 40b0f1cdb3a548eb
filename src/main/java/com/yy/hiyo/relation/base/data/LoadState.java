package com.yy.hiyo.relation.base.data;

/** Where loading a list from the server stands. */
public enum LoadState {
    LOADING,
    SUCCESS,
    FAIL
}
