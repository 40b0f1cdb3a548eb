package com.yy.im.module.room.refactor.viewmodel;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.yy.im.R;
import com.yy.im.chatim.IMContext;
import com.yy.im.chatim.IMViewModel;
import com.yy.im.chatim.ui.ImPageController;
import com.yy.im.gift.IImGiftUiCallback;
import com.yy.im.gift.ImGiftPresenter;
import com.yy.im.gift.free.IImFreeGiftCallback;
import com.yy.im.gift.free.ImFreeGiftNotifyInfo;
import com.yy.im.gift.free.ImFreeGiftPresenter;

/**
 * The gift button of the chat: it opens the gift panel with the other user preselected, and tells
 * of a free gift the user holds (the input bar hears of it too) until the panel opens.
 */
public class ImGiftVM extends IMViewModel implements IImGiftUiCallback, IImFreeGiftCallback {
    private ImGiftPresenter mPresenter;
    private ImFreeGiftPresenter mFreeGift;
    private TextView mButton;

    @Override
    public void onInit(@NonNull IMContext mvpContext) {
        super.onInit(mvpContext);
        mPresenter = new ImGiftPresenter(getServiceManager(), mTargetUid, this);
        mFreeGift = ((ImPageController) mvpContext.getController()).getFreeGift();
    }

    /** button: the gift button; layer: where the panel shows. */
    public void initView(TextView button, ViewGroup layer) {
        mButton = button;
        mPresenter.start(layer);
        button.setOnClickListener(v -> mPresenter.showGiftPanel());
        mFreeGift.setGiftCallback(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFreeGift.setGiftCallback(null);
        mPresenter.onDestroy();
    }

    @Override
    public void onShowFreeGift(ImFreeGiftNotifyInfo info) {
        getMvpContext().getImInputVm().onShowFreeGift(info);
        if (mButton != null) {
            mButton.setText(info == null ? mContext.getString(R.string.im_gift_entry)
                    : mContext.getString(R.string.im_gift_entry_free, info.num));
        }
    }

    @Override
    public void clearFreeGift() {
        mFreeGift.clearFreeGift();
        onShowFreeGift(null);
    }
}
