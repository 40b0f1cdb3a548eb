package com.yy.hiyo.relation.base;

/** A yes/no result, such as whether a follow request succeeded. */
public interface IBooleanCallback {
    void onResult(boolean value);
}
