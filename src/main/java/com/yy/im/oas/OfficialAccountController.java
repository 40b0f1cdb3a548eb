/*
 * Collects official account messages from IM_RECEIVE_OFFICIAL_ACCOUNT_MSG notifications into
 * in-memory lists keyed by said, with the latest session id of each account. handleMessage
 * resolves a said from the message, then either opens a window seeded with that account's list or
 * drops the list and deletes the session. While a window is open, new messages for its said are
 * pushed into it. The window's taps come back through onBack and onMessageClick, and
 * onWindowDetach clears the shown state.
 */
package com.yy.im.oas;

import android.os.Message;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.data.oas.OfficialAccountsMsgDb;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.service.IYYUriService;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.oas.ui.OfficialAccountWindow;
import com.yy.im.session.bean.ImOasSessionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The official accounts' messages: keeps those pushed since the start per account (said), shows
 * an account's messages in its window (MSG_OPEN_OFFICIAL_ACCOUNT_WINDOW with the session bean,
 * ..._WITH_SAID with the said) and removes an account's messages and chat
 * (MSG_REMOVE_OFFICIAL_ACCOUNT_MSG with the said).
 */
public class OfficialAccountController extends DefaultWindowController
        implements OfficialAccountWindow.IOfficialAccountWindowCallback {
    /**
     * Lists grow by appending in arrival order and live until a remove message arrives; nothing is
     * persisted here.
     */
    private final Map<String, List<OfficialAccountsMsgDb>> mMsgs = new HashMap<>();
    /**
     * Latest session id per said; a newer notification overwrites it, and removal needs it to
     * delete the chat.
     */
    private final Map<String, String> mSessionIds = new HashMap<>();
    private OfficialAccountWindow mWindow;
    /**
     * Set in open and cleared only in onWindowDetach, together with mWindow.
     */
    private String mShownSaid;

    public OfficialAccountController(Environment env) {
        super(env);
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id != ImNotificationDef.IM_RECEIVE_OFFICIAL_ACCOUNT_MSG
                || !(notification.extObj instanceof ImOasSessionBean)) {
            return;
        }
        ImOasSessionBean bean = (ImOasSessionBean) notification.extObj;
        String said = bean.getOasDb().getSaid();
        mSessionIds.put(said, bean.getSessionId());
        List<OfficialAccountsMsgDb> msgs = messagesOf(said);
        // Appended without checking for duplicates, so a message delivered twice shows twice.
        msgs.addAll(bean.getOasDb().getMsgs());
        // Messages of other accounts are only stored; they appear when their own window opens.
        if (mWindow != null && StringUtils.equals(said, mShownSaid)) {
            mWindow.setMessages(msgs);
        }
    }

    private List<OfficialAccountsMsgDb> messagesOf(String said) {
        List<OfficialAccountsMsgDb> msgs = mMsgs.get(said);
        if (msgs == null) {
            msgs = new ArrayList<>();
            mMsgs.put(said, msgs);
        }
        return msgs;
    }

    @Override
    public void handleMessage(Message msg) {
        // For any of the handled ids, msg.obj may be an ImOasSessionBean or a plain String said;
        // anything else, or an empty said, is ignored.
        String said = msg.obj instanceof ImOasSessionBean ? ((ImOasSessionBean) msg.obj).getOasDb().getSaid()
                : msg.obj instanceof String ? (String) msg.obj : null;
        if (StringUtils.isEmpty(said)) {
            return;
        }
        if (msg.what == ImBaseMsgDef.MSG_OPEN_OFFICIAL_ACCOUNT_WINDOW
                || msg.what == ImBaseMsgDef.MSG_OPEN_OFFICIAL_ACCOUNT_WINDOW_WITH_SAID) {
            open(said);
        } else if (msg.what == ImBaseMsgDef.MSG_REMOVE_OFFICIAL_ACCOUNT_MSG) {
            mMsgs.remove(said);
            String sessionId = mSessionIds.remove(said);
            ImModule module = KvoModuleManager.getModule(ImModule.class);
            // The messages and session id are forgotten even when the session cannot be deleted,
            // because no session id was seen or ImModule is missing.
            if (sessionId != null && module != null) {
                module.deleteSession(sessionId);
            }
            if (StringUtils.equals(said, mShownSaid)) {
                onBack();
            }
        }
    }

    private void open(String said) {
        // At most one window is held: an open one is popped before the new one replaces it.
        if (mWindow != null) {
            mWindowMgr.popWindow(false, mWindow);
        }
        mShownSaid = said;
        mWindow = new OfficialAccountWindow(mContext, this, this, said);
        mWindow.setMessages(messagesOf(said));
        mWindowMgr.pushWindow(mWindow, true);
    }

    @Override
    public void onBack() {
        if (mWindow != null) {
            mWindowMgr.popWindow(true, mWindow);
        }
    }

    @Override
    public void onMessageClick(OfficialAccountsMsgDb msg) {
        IYYUriService uriService = getServiceManager().getService(IYYUriService.class);
        if (uriService != null && !StringUtils.isEmpty(msg.getJumpUrl())) {
            uriService.handleUriString(msg.getJumpUrl());
        }
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        // The identity check keeps a late detach of a replaced window from clearing the state of
        // the newer one.
        if (window == mWindow) {
            mWindow = null;
            mShownSaid = null;
        }
    }
}
