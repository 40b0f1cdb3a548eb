package com.yy.appbase.reddot;

/** Something that may show a red dot. */
public interface IRedDot {
    boolean isShowRedDot();
}
