package com.yy.im.module.room.refactor.viewmodel;

import android.view.View;

import com.yy.im.chatim.IMViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A clear layer over the message list, shown while a bottom panel is open: a tap on it tells every
 * listener (which close the panels).
 */
public class EmptyViewVM extends IMViewModel {
    private final List<View.OnClickListener> mListeners = new ArrayList<>();
    private View mView;

    public void initView(View view) {
        mView = view;
        view.setVisibility(View.GONE);
        view.setOnClickListener(v -> {
            for (View.OnClickListener listener : new ArrayList<>(mListeners)) {
                listener.onClick(v);
            }
            showViewClick(false);
        });
    }

    public void addClickListener(View.OnClickListener listener) {
        mListeners.add(listener);
    }

    public void showViewClick(boolean show) {
        if (mView != null) {
            mView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
