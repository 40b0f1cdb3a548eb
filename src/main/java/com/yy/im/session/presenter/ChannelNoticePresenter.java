package com.yy.im.session.presenter;

import android.view.View;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.logger.MLog;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.dialog.popmenu.ButtonItem;
import com.yy.hiyo.im.base.ChannelNoticeMessage;
import com.yy.im.model.ChannelNoticeEntranceSession;
import com.yy.im.model.ChatSession;
import com.yy.im.report.ChatSessionEventReporter;
import com.yy.im.session.ISessionPresenter;
import com.yy.im.session.bean.SessionClzConfig;
import com.yy.im.session.bean.SessionConfig;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <p>频道公告</p>
 */
public class ChannelNoticePresenter extends BaseSessionPresenter {

    private SessionConfig mSessionConfig = new SessionConfig(0, 0);

    private SessionClzConfig mSessionClzConfig;
    private static final String TAG = "ChannelNoticePresenter";
    private static final String DELETE_CHANNEL_NOTICE = "delete_channel_notice";

    public ChannelNoticePresenter() {
        // Binds ChannelNoticeMessage data to ChannelNoticeEntranceSession cells, so this presenter
        // owns the single channel-notice entrance row.
        mSessionClzConfig = new SessionClzConfig(6, ChannelNoticeMessage.class, ChannelNoticeEntranceSession.class);
    }

    @Override
    public void start(Environment environment, ISessionPresenter.ISessionCallback iSessionCallback) {
        super.start(environment, iSessionCallback);
        // 频道公告
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.CHANNEL_NOTICE_NEW_MSG, this);
        // 退出
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.CHANNEL_EXIT_NOTICE_LIST, this);
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.CHANNEL_NOTICE_FETCH_MSG, this);
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == NotificationIdDef.CHANNEL_NOTICE_NEW_MSG) {
            appendOrUpdateCell(notification.extObj);
        } else if (notification.id == NotificationIdDef.CHANNEL_EXIT_NOTICE_LIST) {
            // The entrance lives under the fixed session id "-5". The same id is used in every
            // lookup here, so all of them must change together.
            ChatSession session = getTargetSession("-5");
            if (session instanceof ChannelNoticeEntranceSession && null != mISessionCallback) {
                if (FeatureLog.isLogLevelBlowInfo()) {
                    FeatureLog.i("FTChannelNotice", "eixt unreadCount:%s", session.getUnReadCounts());
                }
                // Only the badge is cleared. The entrance stays in the list, and deleting it is
                // left to the long-press path.
                session.setUnReadCounts(0);
                mISessionCallback.updateNormalSession(session);
            }
        } else if (notification.id == NotificationIdDef.CHANNEL_NOTICE_FETCH_MSG) {
            if (null != mISessionCallback) {
                // Assumes extObj is always a ChannelNoticeMessage. Any other type fails this cast.
                ChannelNoticeMessage lastMsg = (ChannelNoticeMessage) notification.extObj;
                ChatSession session = getTargetSession("-5");
                // The deleted flag is keyed by uid, so one account deleting the entrance does not
                // hide it for another account on the same device.
                if (null == session) {
                    //如果有新的公告、并且没手动删除过入口，则显示入口，否则不显示
                    if (lastMsg.getExtCounts() > 0 || !SettingFlags.getBoolean(DELETE_CHANNEL_NOTICE + AccountUtil.getUid(), false)) {
                        if (com.yy.base.logger.MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "CHANNEL_NOTICE_FETCH_MSG create");
                        }
                        session = new ChannelNoticeEntranceSession(lastMsg);
                    }
                } else {
                    session.update(lastMsg);
                }
                // The session stays null when there are no new notices and the user deleted the
                // entrance, so nothing is shown.
                if (null != session) {
                    mISessionCallback.updateNormalSession(session);
                }
            }
        }
    }

    @Override
    public void handleLongClickItem(ChatSession session, View view, int position, int from) {
        List<ButtonItem> buttonList = new ArrayList<>();

        // Order matters: the exit notification clears the unread count before the session is
        // deleted. The flag then stops a later fetch with no new notices from re-creating the
        // entrance.
        ButtonItem ignoreOrDeleteBtn = getCommonDeleteBtnItem(
                () -> {
                    ChatSessionEventReporter.INSTANCE.reportLongPressClick(session, "1");
                    // 点击“删除”
                    NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.CHANNEL_EXIT_NOTICE_LIST));
                    KvoModuleManager.getModule(ImModule.class).deleteSession(session.getSessionId());
                    SettingFlags.setBoolean(DELETE_CHANNEL_NOTICE + AccountUtil.getUid(), true);

                }
        );
        buttonList.add(ignoreOrDeleteBtn);

        mDialogLinkManager.showCommonPopupDialog(buttonList, true, true);
    }

    /**
     * Silently ignores payloads that are not ChannelNoticeMessage, and any message arriving before
     * a callback exists.
     */
    private void appendOrUpdateCell(Object obj) {
        if (null == mISessionCallback || !(obj instanceof ChannelNoticeMessage)) {
            return;
        }
        ChannelNoticeMessage lastMsg = (ChannelNoticeMessage) obj;
        ChatSession session = mISessionCallback.getTargetSession("-5");
        // A message with an ext count of 0 still counts as one new notice. For example, 3 unread
        // plus a message with 0 gives 4, and 3 plus a message with 2 gives 5.
        int unread = lastMsg.getExtCounts();
        if (0 == unread) {
            unread += 1;
        }
        //主动删除过频道公告入口，如果有新的公告要显示入口，这个时候需要把状态恢复成未删除，否则小程序里的未读会显示
        SettingFlags.setBoolean(DELETE_CHANNEL_NOTICE + AccountUtil.getUid(), false);
        if (null != session) {
            // This writes the summed count back onto the incoming message, so the notification's
            // object is changed.
            lastMsg.setExtCounts(unread + session.getUnReadCounts());//会话内未读数要累加
            session.update(lastMsg);
            mISessionCallback.updateNormalSession(session);
        } else {
            if (com.yy.base.logger.MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "appendOrUpdateCell create");
            }
            lastMsg.setExtCounts(unread);
            session = new ChannelNoticeEntranceSession(lastMsg);
            mISessionCallback.updateNormalSession(session);
        }
        ChatSessionEventReporter.INSTANCE.addReportMessageTimeArrived(session);
    }

    @Override
    public long getUserUid(@NotNull ChatSession chatSession) {
        // The channel-notice entrance belongs to no single peer, so no uid is reported.
        return 0;
    }

    @Override
    public SessionClzConfig getSessionClzConfig() {
        return mSessionClzConfig;
    }

    @Override
    public void handleClickItem(ChatSession chatSession, View view, int position, int from) {
        super.handleClickItem(chatSession, view, position, from);

        // Opening the page also posts the exit notification, which clears the entrance badge
        // through notify().
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.OPEN_CHANNEL_NOTICE_PAGE);
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.CHANNEL_EXIT_NOTICE_LIST));
        /**
         * event id：20028823
         * event 名称：点击频道通知入口
         * 参数：
         *
         * function_id 事件标签：notice_quick_click
         */
        HiidoStatis.reportEvent(HiidoEvent.obtain()
                .eventId("20028823")
                .put("function_id", "notice_quick_click")
        );
    }

    @NotNull
    @Override
    public SessionConfig getSessionConfig() {
        return mSessionConfig;
    }

}
