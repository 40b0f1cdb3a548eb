package com.yy.hiyo.emotion.base.container.page;

import android.view.View;
import android.view.ViewGroup;

/** Creates the view of an emoticon page when the panel shows it. */
public interface PageViewInstantiateListener {
    View instantiateItem(ViewGroup container, int position);
}
