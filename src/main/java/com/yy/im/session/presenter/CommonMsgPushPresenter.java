package com.yy.im.session.presenter;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.notify.NotifyPushToastInfo;
import com.yy.appbase.service.IYYUriService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SharedPreferencesUtils;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.dialog.frame.DialogId;
import com.yy.framework.core.ui.dialog.popmenu.ButtonItem;
import com.yy.im.R;
import com.yy.im.localpush.CommonPushType;
import com.yy.im.model.ChatSession;
import com.yy.im.model.CommonMsgChatSession;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.report.ChatSessionEventReporter;
import com.yy.im.session.ISessionPresenter;
import com.yy.im.session.bean.SessionClzConfig;
import com.yy.im.session.bean.SessionConfig;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用push的场景
 */
public class CommonMsgPushPresenter extends BaseSessionPresenter {
    private static final String TAG = "CommonMsgPushPresenter";

    private SessionConfig mSessionConfig = new SessionConfig(0, 0);

    private SessionClzConfig mSessionClzConfig;

    public CommonMsgPushPresenter() {
        mSessionClzConfig = new SessionClzConfig(12, ImMessageDBBean.class, CommonMsgChatSession.class);
    }

    @Override
    public void start(Environment environment, ISessionPresenter.ISessionCallback iSessionCallback) {
        super.start(environment, iSessionCallback);
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE, this);
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_RECEIVE_COMMON_SESSION, this);
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE) {
            Object receiveMsg = notification.extObj;
            if (receiveMsg instanceof ImMessageDBBean) {
                onReceiveImMessage((ImMessageDBBean) receiveMsg);
            } else if (receiveMsg instanceof List && !((List) receiveMsg).isEmpty()) {
                // Every element of a non-empty list is assumed to be an ImMessageDBBean. A
                // different element type fails inside the loop.
                List<ImMessageDBBean> msgList = (List<ImMessageDBBean>) receiveMsg;
                for (ImMessageDBBean msg : msgList) {
                    onReceiveImMessage(msg);
                }
            }
        } else if (notification.id == ImNotificationDef.IM_RECEIVE_COMMON_SESSION) {
            // This path accepts only a single bean. Lists are ignored here.
            Object receiveMsg = notification.extObj;
            if (receiveMsg instanceof ImMessageDBBean) {
                onReceiveImMessage((ImMessageDBBean) receiveMsg);
            }
        }
    }

    @Override
    public void handleClickItem(ChatSession chatSession, View view, int position, int from) {
        super.handleClickItem(chatSession, view, position, from);
        // Unread and read state are reset before updateSession, so the persisted session already
        // reflects the click.
        chatSession.setUnReadCounts(0);
        CommonMsgChatSession commonMsgChatSession = (CommonMsgChatSession) chatSession;
        commonMsgChatSession.getLastMessage().setRead(true);
        commonMsgChatSession.updateSubTitle();
        KvoModuleManager.getModule(ImModule.class).updateSession(chatSession);
        // Reserve1 carries the jump url and Reserve3 the id reported below. Both are set by the
        // sender of the message.
        String jumpUrl = commonMsgChatSession.getLastMessage().getReserve1();
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "handleClickItem to jump Url: %s", jumpUrl);
        }
        ServiceManagerProxy.getServiceManager().getService(IYYUriService.class).handleUriString(jumpUrl);

        /**
         *  event id：20023781
         *  event 名称：所有push以及im消息的点击
         *  事件参数：
         *  function_id：message_click
         *  message_type：源码中 message 的类型
         *  message_id：源码中 message 的id
         *
         *  message_type和message_id去代码看（CommonPushType、MessageCategory）
         * */
        String type = String.valueOf(CommonPushType.parseCommonTypeByUrl(jumpUrl));
        // The report is sent before the url is parsed, so a malformed url still gets its click
        // recorded.
        HiidoStatis.reportEventNow(HiidoEvent.obtain()
                .eventId("20023781")
                .put("function_id", "message_click")
                .put("message_type", type)
                .put("message_id", commonMsgChatSession.getLastMessage().getReserve3()));
        // Parse failures are only logged. The jump and the report above have already happened.
        try {
            Uri uri = Uri.parse(jumpUrl);
            String channelId = uri.getQueryParameter("channelId");
            if (StringUtils.isNotEmpty(channelId)) {
                SharedPreferences sharedPreferences = SharedPreferencesUtils.getDefaultPrf();
                if (sharedPreferences != null) {
                    String cachedChannelIds = sharedPreferences.getString("im_recom_channels", "");
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "channel:%s, cache:%s", channelId, cachedChannelIds);
                    }
                    // contains is a substring test on the cached string. On a match, the whole
                    // cache is emptied, not just this channel id.
                    if (cachedChannelIds.contains(channelId)) {
                        sharedPreferences.edit().putString("im_recom_channels", "").apply();
                    }
                }
            }
        } catch (Exception e) {
            MLog.error(TAG, "parse uri exception");
        }
    }

    @Override
    public void handleLongClickItem(ChatSession session, View view, int position, int from) {
        List<ButtonItem> buttonList = new ArrayList<>();
        // After deleting, posting the unread-change notification lets unread totals be recounted
        // without this session.
        ButtonItem deleteBtn = getCommonDeleteBtnItem(() -> {
                    ChatSessionEventReporter.INSTANCE.reportLongPressClick(session, "1");
                    KvoModuleManager.getModule(ImModule.class).deleteSession(session.getSessionId());
                    NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_UNREAD_COUNTS_CHANGE));
                }
        );

        ButtonItem ignoreBtn = new ButtonItem(ResourceUtils.getString(R.string.tips_ignore), () -> {
            ChatSessionEventReporter.INSTANCE.reportLongPressClick(session, "2");
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_IGNORE_SINGLE_SESSION_UNREAD, session.getSessionId()));
        });

        // Ignore is offered only while there is something unread.
        if (session.getUnReadCounts() > 0) {
            buttonList.add(ignoreBtn);
        }

        buttonList.add(deleteBtn);

        mDialogLinkManager.showCommonPopupDialog(DialogId.GamePublicSessonButtonDialog, buttonList, true, true);
    }

    @Override
    public SessionConfig getSessionConfig() {
        return mSessionConfig;
    }

    @Override
    public long getUserUid(ChatSession chatSession) {
        return 0;
    }

    @Override
    public SessionClzConfig getSessionClzConfig() {
        return mSessionClzConfig;
    }


    //处理过滤聊天消息
    private boolean messageFilter(Object receiveMsg) {
        // Returning true means the message is dropped. Only an ImMessageDBBean with msg type 48
        // gets through. Everything else, null included, is dropped.
        if (receiveMsg instanceof ImMessageDBBean) {
            ImMessageDBBean msg = (ImMessageDBBean) receiveMsg;
            if (msg.getMsgType() == 48) {
                return false;
            }
        } else {
            return true;
        }
        return true;
    }

    private void onReceiveImMessage(ImMessageDBBean receiveMsg) {
        if (messageFilter(receiveMsg)) return;
        ChatSession chatSession;
        // The session is built from this copy, while the jump url, the float-view check and the
        // toast read the original receiveMsg.
        ImMessageDBBean msg = ImMessageDBBean.copy(receiveMsg);
        if (TextUtils.isEmpty(msg.getSessionId())) return;
        // 跳转链接从Reserve1中读取
        String jumpUrl = receiveMsg.getReserve1();
        // A message without a jump url would have nowhere to go on click, so it is dropped before
        // any session is created or updated.
        if (FP.empty(jumpUrl)) {
            MLog.error(TAG, "onReceiveImMessage but jumpUrl is null!!!!");
            return;
        }
        String sessionId = msg.getSessionId();
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onReceiveImMessage sessionId %s", sessionId);
        }
        chatSession = getTargetSession(sessionId);
        if (chatSession == null) {
            chatSession = new CommonMsgChatSession(msg);
            mISessionCallback.updateNormalSession(chatSession);
        } else {
            chatSession.update(msg);
            mISessionCallback.updateNormalSession(chatSession);
        }
        // The float toast shows only while the app is in the foreground and Reserve4 parses as
        // true. A missing or unparseable value counts as false.
        if (RuntimeContext.sIsForeground && StringUtils.parseBoolean(receiveMsg.getReserve4(), false)) {
            showFloatView(receiveMsg);
        }
        ChatSessionEventReporter.INSTANCE.addReportMessageTimeArrived(chatSession);
    }

    /**
     * 显示到达
     *
     * @param msg
     */
    private void showFloatView(ImMessageDBBean msg) {
        // Builds a toast from the message fields (Reserve1 as jump uri, Reserve2 as title) and
        // hands it to the dispatcher to display.
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "need showFloatView!!!!");
        }
        Message message = Message.obtain();
        message.what = BaseMsgDef.MSG_SHOW_NOTIFY_TOAST;
        NotifyPushToastInfo pushToastInfo = new NotifyPushToastInfo();
        pushToastInfo.setJumpType(10000);
        pushToastInfo.setPushType(10000);
        pushToastInfo.setJumpUri(msg.getReserve1());
        pushToastInfo.setImgUrl(msg.getImageUrl());
        pushToastInfo.setPushTittle(msg.getReserve2());
        pushToastInfo.setPushContent(msg.getContent());
        pushToastInfo.setButtonText(ResourceUtils.getString(R.string.im_push_join));
        pushToastInfo.setSource(msg.getSource());
        Bundle bundle = new Bundle();
        bundle.putSerializable("base_toast_info_type", pushToastInfo);
        message.setData(bundle);
        MsgDispatcher.getInstance().sendMessage(message);
    }
}
