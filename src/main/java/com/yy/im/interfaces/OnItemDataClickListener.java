package com.yy.im.interfaces;

import android.view.View;

/** A tap on a list row holding data. */
public interface OnItemDataClickListener<T> {
    void onClickItem(View view, T data, int position);
}
