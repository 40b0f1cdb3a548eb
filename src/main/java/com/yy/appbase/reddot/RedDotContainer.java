package com.yy.appbase.reddot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A red dot that shows while any red dot added to it does. */
public class RedDotContainer implements IRedDotContainer {
    private final List<IRedDot> mRedDots = new CopyOnWriteArrayList<>();

    @Override
    public void addRedDot(IRedDot redDot) {
        if (redDot != null && !mRedDots.contains(redDot)) {
            mRedDots.add(redDot);
        }
    }

    @Override
    public boolean isShowRedDot() {
        for (IRedDot redDot : mRedDots) {
            if (redDot.isShowRedDot()) {
                return true;
            }
        }
        return false;
    }
}
