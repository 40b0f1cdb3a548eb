package com.yy.im.interfaces;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

/** A part of a page: its root view, told when the page's window attaches and detaches. */
public interface IComponent {
    View getRoot();

    void onWindowAttach();

    void onWindowDetach();

    /**
     * Hands over the page's shown state (true while shown, false while hidden); a component that
     * does not depend on it ignores it.
     */
    default void setPageCallback(MutableLiveData<Boolean> pageState) {
    }
}
