package com.yy.im.interfaces;

import android.view.View;

/** A long press on a list row holding data. */
public interface OnItemDataLongClickListener<T> {
    void onLongClickItem(View view, T data, int position);
}
