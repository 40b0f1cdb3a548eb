/*
 * Holds the two values a panel page needs, and fixes them when it is created. The Builder collects
 * the tab icon resource and the view factory, and build copies both into a new PageEntity that has
 * no setters.
 */
package com.yy.hiyo.emotion.base.container.page;

/** One page of the emoticon panel: its tab icon and how its view is created. */
public class PageEntity {
    private final int mTabIconDrawable;
    private final PageViewInstantiateListener mViewInstantiateListener;

    private PageEntity(Builder builder) {
        mTabIconDrawable = builder.mTabIconDrawable;
        mViewInstantiateListener = builder.mViewInstantiateListener;
    }

    public int getTabIconDrawable() {
        return mTabIconDrawable;
    }

    public PageViewInstantiateListener getViewInstantiateListener() {
        return mViewInstantiateListener;
    }

    public static class Builder {
        private int mTabIconDrawable;
        private PageViewInstantiateListener mViewInstantiateListener;

        public Builder tabIconDrawable(int drawableRes) {
            mTabIconDrawable = drawableRes;
            return this;
        }

        public Builder viewInstantiateListener(PageViewInstantiateListener listener) {
            mViewInstantiateListener = listener;
            return this;
        }

        /**
         * Each call copies the builder's current values, so one builder can make several entities.
         * Unset values stay 0 and null. The pager calls the listener with no null check, so set it
         * before the page is shown.
         */
        public PageEntity build() {
            return new PageEntity(this);
        }
    }
}
