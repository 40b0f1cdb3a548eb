package com.yy.im.module.room.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.service.IWebService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemServiceUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;

/** Actions of chat rows that lead out of the chat. */
public final class ChatMessageEventHandler {
    /** The official account that takes feedback in a chat. */
    private static final long OFFICIAL_UID = 10;

    private ChatMessageEventHandler() {
    }

    /**
     * Feedback on an order: the summary goes to the clipboard (labelled with the order key), then
     * the help center opens when the customer service has sent its address, or else the chat with
     * the official account opens with the summary typed in.
     */
    public static void onJumpHelpCenterOrFeedback(View v, String summary, String key) {
        ClipboardManager clipboard = SystemServiceUtils.getClipboardManager2(v.getContext());
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(key, summary));
        }
        String url = SettingFlags.getStringValue("key_customer_service_url" + AccountUtil.getUid());
        IWebService webService = ServiceManagerProxy.getService(IWebService.class);
        if (!StringUtils.isEmpty(url) && webService != null) {
            webService.loadUrl(url, "");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("target_uid", OFFICIAL_UID);
        bundle.putInt("im_page_mode", 1);
        bundle.putString("im_page_text", summary);
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.IM_ROOM_SHOW;
        msg.setData(bundle);
        MsgDispatcher.getInstance().sendMessage(msg);
    }
}
