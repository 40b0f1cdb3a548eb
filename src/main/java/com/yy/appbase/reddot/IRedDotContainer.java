package com.yy.appbase.reddot;

/** Collects red dots; it shows one while any of them does. */
public interface IRedDotContainer extends IRedDot {
    void addRedDot(IRedDot redDot);
}
