package com.yy.im.chatim.ui;

import android.os.Bundle;
import android.os.Message;

import androidx.lifecycle.Lifecycle;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.im.GameMessageModel;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.proto.GlobalBanInterface;
import com.yy.im.chatim.IMContext;
import com.yy.im.chatim.data.MsgBundle;
import com.yy.im.gift.free.ImFreeGiftPresenter;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.ExpiredMsgFilter;
import com.yy.im.module.room.lifecycle.ImLifeEventDispatcherImpl;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.im.msg.ImNotificationDef;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Opens the 1:1 chat window (IM_ROOM_SHOW and the chat notifications) with the launch keys of its
 * bundle (see MsgBundle), drives the window's page lifecycle, and answers the chat's other
 * messages: its shown messages (IM_GET_MSG_HISTROY), the ban dialog, and a pushed text shown
 * ahead of the pull (ADD_PUSH_TXT_ADVANCE). It keeps the free IM gifts pushed to the user, for the
 * chat window to show.
 */
public class ImPageController extends DefaultWindowController implements IMessageWindowCallback {
    /** The other user of the chat on screen, 0 when none is shown. */
    private static long sCurrChatUid;
    private MsgWindow mWindow;
    private IMContext mImContext;
    private final ImFreeGiftPresenter mFreeGift = new ImFreeGiftPresenter();

    public ImPageController(Environment env) {
        super(env);
    }

    public static long getCurrChatUid() {
        return sCurrChatUid;
    }

    public ImFreeGiftPresenter getFreeGift() {
        return mFreeGift;
    }

    @Override
    public void handleMessage(Message msg) {
        handleMessageSync(msg);
    }

    @Override
    public Object handleMessageSync(Message msg) {
        if (msg.what == BaseMsgDef.IM_ROOM_SHOW) {
            openChat(msg.getData());
        } else if (msg.what == ImModuleMsgDef.IM_GET_MSG_HISTROY) {
            // obj: the uid of a chat; the answer is the rows that chat shows, if it is open.
            if (mImContext != null && msg.obj instanceof Long
                    && (Long) msg.obj == mImContext.getMMsgBundle().getMTargetUid()) {
                return new ArrayList<>(mImContext.getImMsgVm().getMsgList());
            }
            return Collections.emptyList();
        } else if (msg.what == BaseMsgDef.SHOW_BANNED_DIALOG) {
            GlobalBanInterface.INSTANCE.notifyBanDialog();
        } else if (msg.what == ImBaseMsgDef.ADD_PUSH_TXT_ADVANCE) {
            // obj: a pushed text row, shown in its open chat before the pull stores it.
            if (mImContext != null && msg.obj instanceof ImMessageDBBean) {
                mImContext.getImMsgVm().addChatMsgHistory(new ChatMessageData((ImMessageDBBean) msg.obj), false);
            }
        }
        return null;
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == ImNotificationDef.IM_VM_GO_TO_CHAT) {
            // extObj: the launch bundle, or just the other user's uid.
            if (notification.extObj instanceof Bundle) {
                openChat((Bundle) notification.extObj);
            } else if (notification.extObj instanceof Long) {
                Bundle bundle = new Bundle();
                bundle.putLong("target_uid", (Long) notification.extObj);
                openChat(bundle);
            }
        } else if (notification.id == ImNotificationDef.IM_ENTER_FROM_PUSH) {
            // extObj: the game invite of a push; its chat opens with the invite.
            if (notification.extObj instanceof GameMessageModel) {
                GameMessageModel model = (GameMessageModel) notification.extObj;
                Bundle bundle = new Bundle();
                bundle.putLong("target_uid", model.getFromUserId());
                bundle.putSerializable("bundle_im_join_game", model);
                openChat(bundle);
            }
        } else if (notification.id == NotificationDef.N_STARTUP_FINISHED) {
            new ExpiredMsgFilter().checkExpired();
        }
    }

    private void openChat(Bundle bundle) {
        MsgBundle msgBundle = MsgBundle.Companion.of(bundle);
        if (msgBundle.getMTargetUid() <= 0 || mWindowMgr == null) {
            return;
        }
        if (mWindow != null) {
            if (mImContext.getMMsgBundle().getMTargetUid() == msgBundle.getMTargetUid()) {
                return;
            }
            mWindowMgr.popWindow(false, mWindow);
        }
        mImContext = new IMContext(this, this, new ImLifeEventDispatcherImpl(), mDialogLinkManager);
        mImContext.mMsgBundle = msgBundle;
        mWindow = new MsgWindow(mImContext, this);
        mWindowMgr.pushWindow(mWindow, true);
    }

    @Override
    public void onExitWindow() {
        if (mWindow != null) {
            mWindowMgr.popWindow(true, mWindow);
        }
    }

    /** The device's back key runs the title bar's back: a panel or waiting invite first, else the chat closes. */
    @Override
    public boolean onWindowBackKeyEvent(AbstractWindow window) {
        if (window != mWindow) {
            return false;
        }
        mImContext.getImClickEventVM().onExitClick();
        return true;
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        if (window == mWindow) {
            mImContext.dispatch(Lifecycle.Event.ON_CREATE);
            mImContext.dispatch(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void onWindowShown(AbstractWindow window) {
        if (window == mWindow) {
            sCurrChatUid = mImContext.getMMsgBundle().getMTargetUid();
            mImContext.dispatch(Lifecycle.Event.ON_RESUME);
        }
    }

    @Override
    public void onWindowHidden(AbstractWindow window) {
        if (window == mWindow) {
            sCurrChatUid = 0;
            mImContext.dispatch(Lifecycle.Event.ON_PAUSE);
            mImContext.dispatch(Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        if (window == mWindow) {
            mImContext.onBeforeWindowHide();
            mImContext.onDestroy();
            mWindow = null;
            mImContext = null;
        }
    }
}
