/*
 * Gives the app's controllers a common base. It keeps the Environment's context, window manager
 * and dialog manager, and forwards its send calls to the MsgDispatcher singleton. Every message,
 * notification and window callback it handles is answered with nothing until a subclass overrides
 * it. Ids reach a controller either through registerMessage or through ControllerRegistry, which
 * builds it lazily; the dispatcher then calls handleMessage or handleMessageSync.
 */
package com.yy.appbase.core;

import android.content.Context;
import android.os.Message;

import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.Environment;
import com.yy.framework.core.IMessageHandler;
import com.yy.framework.core.INotify;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.framework.core.ui.WindowManager;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;

/**
 * Base of the app's controllers: it handles the messages and notifications routed to it, sends
 * messages, and is told about the windows it owns.
 */
public class DefaultController implements IMessageHandler, INotify, UICallBacks {
    protected final Environment mEnvironment;
    protected final Context mContext;
    protected final WindowManager mWindowMgr;
    protected final DialogLinkManager mDialogLinkManager;

    /**
     * A null Environment is accepted: the three derived fields become null, and getCurrentWindow
     * then returns null instead of failing.
     */
    public DefaultController(Environment env) {
        mEnvironment = env;
        mContext = env == null ? null : env.getContext();
        mWindowMgr = env == null ? null : env.getWindowManager();
        mDialogLinkManager = env == null ? null : env.getDialogLinkManager();
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    public Context getContext() {
        return mContext;
    }

    public IServiceManager getServiceManager() {
        return ServiceManagerProxy.getServiceManager();
    }

    public AbstractWindow getCurrentWindow() {
        return mWindowMgr == null ? null : mWindowMgr.getCurrentWindow();
    }

    /** Routes the message id to this controller from now on. */
    public void registerMessage(int what) {
        // Registers this instance itself, so messages with that id reach the handleMessage of
        // whichever subclass object made the call.
        MsgDispatcher.getInstance().registerHandler(what, this);
    }

    public void sendMessage(int what) {
        MsgDispatcher.getInstance().sendMessage(what);
    }

    public void sendMessage(int what, Object obj) {
        MsgDispatcher.getInstance().sendMessage(what, obj);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        MsgDispatcher.getInstance().sendMessage(what, arg1, arg2, obj);
    }

    public void sendMessage(Message msg) {
        MsgDispatcher.getInstance().sendMessage(msg);
    }

    /**
     * The sync forms return whatever the handler's handleMessageSync returns, which is null when
     * the handler is a DefaultController that does not override it.
     */
    public Object sendMessageSync(int what) {
        return MsgDispatcher.getInstance().sendMessageSync(what);
    }

    public Object sendMessageSync(int what, Object obj) {
        return MsgDispatcher.getInstance().sendMessageSync(what, obj);
    }

    public Object sendMessageSync(Message msg) {
        return MsgDispatcher.getInstance().sendMessageSync(msg);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public Object handleMessageSync(Message msg) {
        return null;
    }

    @Override
    public void notify(Notification notification) {
    }

    /**
     * All four window callbacks are empty, so a subclass overrides only the window events it
     * needs.
     */
    @Override
    public void onWindowAttach(AbstractWindow window) {
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
    }

    @Override
    public void onWindowShown(AbstractWindow window) {
    }

    @Override
    public void onWindowHidden(AbstractWindow window) {
    }
}
