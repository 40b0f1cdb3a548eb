package com.yy.hiyo.wallet.base.revenue.gift.param;

/**
 * Where the gift flash (the banner of a big gift) is placed, as margins from the top left. The
 * page moves it with setMarginTop/Left and notifyLocationChanged; the handler listens.
 */
public class GiftFlashLocation {
    public int enterType;
    public int marginTop;
    public int marginLeft;
    private Runnable mListener;

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    /** Set by the gift handler to be told of moves. */
    public void setOnLocationChangedListener(Runnable listener) {
        mListener = listener;
    }

    public void notifyLocationChanged() {
        if (mListener != null) {
            mListener.run();
        }
    }
}
