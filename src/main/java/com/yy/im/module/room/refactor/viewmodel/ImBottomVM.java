package com.yy.im.module.room.refactor.viewmodel;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.yy.hiyo.camera.base.ICameraService;
import com.yy.hiyo.channel.base.service.IBigFaceService;
import com.yy.im.chatim.IMContext;
import com.yy.im.chatim.IMViewModel;
import com.yy.im.module.room.sticker.IStickerMsgCallback;
import com.yy.im.module.room.sticker.ImWhatsAppStickerPresenter;
import com.yy.im.module.room.sticker.StickerInfo;
import com.yy.im.module.room.sticker.view.WhatsAppStickerPanel;

/**
 * The pages and pickers under the input bar: the big-face page, the WhatsApp sticker page and the
 * photo picker; what they pick is sent in the chat.
 */
public class ImBottomVM extends IMViewModel implements IStickerMsgCallback {
    /** Gallery request of a photo to send in a chat. */
    private static final String GALLERY_TAG = "FTImSelectImage";
    private static final int GALLERY_SOURCE_CHAT = 1;
    private ImWhatsAppStickerPresenter mStickerPresenter;

    @Override
    public void onInit(@NonNull IMContext mvpContext) {
        super.onInit(mvpContext);
        mStickerPresenter = new ImWhatsAppStickerPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStickerPresenter.onRelease();
    }

    public View getBigFacePage(Context context) {
        IBigFaceService service = getServiceManager().getService(IBigFaceService.class);
        if (service == null || context == null) {
            return null;
        }
        return service.createBigFacePage(context, (id, name, url) ->
                getMvpContext().getImMsgVm().sendBigEmojiMsg(id, name, url, mTargetUid));
    }

    public WhatsAppStickerPanel getWhatsAppEmojiPage(Context context) {
        return mStickerPresenter.getWhatsAppPanel(context);
    }

    /** Shows the red dot on the face button while the sticker tab is new to the user. */
    public void checkFaceRedPoint() {
        if (mStickerPresenter.judgeNeedShowRedPointTips()) {
            getMvpContext().getImInputVm().showFaceRedNotify(true);
        }
    }

    /** Lets the user pick a photo from the gallery and sends it. */
    public void onSelectedImageButtonClick() {
        ICameraService cameraService = getServiceManager().getService(ICameraService.class);
        if (cameraService == null) {
            return;
        }
        cameraService.chooseFromGallery(GALLERY_TAG, GALLERY_SOURCE_CHAT, 1, path ->
                getMvpContext().getImMsgVm().sendImgMsg(path, "", path, mTargetUid, null, "", 0, 0, 0, "", 0, 0));
    }

    @Override
    public void onSendStickMsg(StickerInfo info) {
        getMvpContext().getImMsgVm().sendImgMsg(info.path, info.url, info.fileName, mTargetUid, null, "", 0, 0, 0, "", 0, 0);
    }
}
