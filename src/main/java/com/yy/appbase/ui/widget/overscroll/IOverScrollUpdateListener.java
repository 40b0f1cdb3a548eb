package com.yy.appbase.ui.widget.overscroll;

/** Told of every move of an over-scroll effect. */
public interface IOverScrollUpdateListener {
    /** state is one of IOverScrollDecor.STATE_*; offset is the list's shift in px (0 when idle). */
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}
