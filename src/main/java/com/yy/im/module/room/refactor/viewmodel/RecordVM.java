package com.yy.im.module.room.refactor.viewmodel;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yy.hiyo.voice.base.offlinevoice.IVoiceChatService;
import com.yy.hiyo.voice.base.offlinevoice.VoiceScene;
import com.yy.im.chatim.IMViewModel;

/**
 * The hold-to-talk button of the chat: made by the voice service, laid over the input bar's
 * record icon, and moved up while the emoticon panel is open.
 */
public class RecordVM extends IMViewModel {
    private View mRecordView;

    public void createRecordView() {
        ViewGroup layer = getMvpContext().getBaseLayer();
        IVoiceChatService service = getServiceManager().getService(IVoiceChatService.class);
        if (mRecordView != null || layer == null || service == null) {
            return;
        }
        mRecordView = service.createRecordView(layer.getContext(), VoiceScene.IM, mTargetUid);
        if (mRecordView == null) {
            return;
        }
        Rect icon = getMvpContext().getImInputVm().getRecordIconRect();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (icon != null) {
            lp.leftMargin = icon.left;
            lp.topMargin = icon.top;
        }
        layer.addView(mRecordView, lp);
    }

    /** Keeps the button above the emoticon panel while it shows. */
    public void adjustRecordView(View panel, boolean panelShown) {
        if (mRecordView != null && panel != null) {
            mRecordView.setTranslationY(panelShown ? -panel.getHeight() : 0);
        }
    }
}
