package com.yy.framework.core.ui;

/** A window that may ask for in-app push toasts not to be shown over it. */
public interface IHidePushToast {
    /** True while toasts are to stay hidden over this window. */
    boolean isHidePushToast();
}
