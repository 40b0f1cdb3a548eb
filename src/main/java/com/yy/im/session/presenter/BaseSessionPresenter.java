/*
 * Gives concrete session presenters shared wiring: start stores the environment's dialog manager
 * and the session callback, which lookups, unread clearing and the delete popup then use.
 * Subclasses reuse getTargetSession and the Delete button and may override either tap handler.
 */
package com.yy.im.session.presenter;

import android.view.View;

import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.INotify;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.framework.core.ui.dialog.popmenu.ButtonItem;
import com.yy.im.R;
import com.yy.im.model.ChatSession;
import com.yy.im.session.ISessionPresenter;

import java.util.Collections;

/**
 * The common part of the session presenters: the module's callback and the dialog manager from
 * start, session lookup, and the default taps: a tap reads the row, a long press offers Delete.
 */
public abstract class BaseSessionPresenter implements ISessionPresenter, INotify {
    protected ISessionPresenter.ISessionCallback mISessionCallback;
    protected DialogLinkManager mDialogLinkManager;

    /**
     * Must run before handleLongClickItem, which uses mDialogLinkManager without a null check.
     */
    @Override
    public void start(Environment environment, ISessionPresenter.ISessionCallback callback) {
        mDialogLinkManager = environment.getDialogLinkManager();
        mISessionCallback = callback;
    }

    /**
     * Yields null before start has run, or when the callback has no session with this id.
     */
    protected ChatSession getTargetSession(String sessionId) {
        return mISessionCallback == null ? null : mISessionCallback.getTargetSession(sessionId);
    }

    /** A "Delete" menu button running the action. */
    protected ButtonItem getCommonDeleteBtnItem(ButtonItem.OnClickListener action) {
        return new ButtonItem(ResourceUtils.getString(R.string.button_delete), action);
    }

    @Override
    public void handleClickItem(ChatSession session, View view, int position, int from) {
        // Only rows with unread messages are touched, so a tap on a read row sends no update;
        // before start the count is left as it is.
        if (session.getUnReadCounts() > 0 && mISessionCallback != null) {
            session.setUnReadCounts(0);
            mISessionCallback.updateNormalSession(session);
        }
    }

    @Override
    public void handleLongClickItem(ChatSession session, View view, int position, int from) {
        // Deletion goes to ImModule by session id, not through the session callback.
        mDialogLinkManager.showCommonPopupDialog(Collections.singletonList(getCommonDeleteBtnItem(
                () -> KvoModuleManager.getModule(ImModule.class).deleteSession(session.getSessionId()))),
                true, true);
    }
}
