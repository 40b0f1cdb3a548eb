package com.yy.appbase.ui.widget.overscroll;

/** An elastic over-scroll effect on a list: the list follows a drag past its end, then bounces back. */
public interface IOverScrollDecor {
    /** Not over-scrolled. */
    int STATE_IDLE = 0;
    /** Dragged past the left (top) edge: positive offset. */
    int STATE_DRAG_START_SIDE = 1;
    /** Dragged past the right (bottom) edge: negative offset. */
    int STATE_DRAG_END_SIDE = 2;
    /** Released, moving back to offset 0. */
    int STATE_BOUNCE_BACK = 3;

    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);

    /** Caps how far (px) the list follows a drag to the left; 0 or less means no cap. */
    void setMaxLeftSlideDistance(int distance);
}
