/*
 * Holds the shared state of one IM chat page: the host controller, window callback, lifecycle
 * dispatcher, dialog manager, the attached MsgWindow, and a set of view models that getViewModel
 * creates on first access. initViewWindow attaches the window and starts watching the keyboard
 * through a single cached listener. That listener forwards every keyboard show or hide, with its
 * height, to each registered IKeyBoarListener in the order they were added. Getters that read the
 * window return null while no window is attached. onBeforeWindowHide must run before onDestroy,
 * because onDestroy drops the window and the cached listener that unwatching needs.
 */
package com.yy.im.chatim

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.yy.appbase.core.DefaultController
import com.yy.appbase.util.KeyboardHelper
import com.yy.framework.core.Environment
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager
import com.yy.hiyo.mvp.base.PageMvpContext
import com.yy.im.chatim.data.MsgBundle
import com.yy.im.chatim.ui.IMessageWindowCallback
import com.yy.im.chatim.ui.MsgWindow
import com.yy.im.module.room.lifecycle.ImLifeEventDispatcherImpl
import com.yy.im.module.room.refactor.ImClickEventHandler
import com.yy.im.module.room.refactor.callback.IKeyBoarListener
import com.yy.im.module.room.refactor.game.IMGameVM
import com.yy.im.module.room.refactor.viewmodel.CanGoOtherPageVM
import com.yy.im.module.room.refactor.viewmodel.EmptyViewVM
import com.yy.im.module.room.refactor.viewmodel.FriendShipVM
import com.yy.im.module.room.refactor.viewmodel.HiidoReportVM
import com.yy.im.module.room.refactor.viewmodel.IMPostVM
import com.yy.im.module.room.refactor.viewmodel.ImBottomVM
import com.yy.im.module.room.refactor.viewmodel.ImGuideVM
import com.yy.im.module.room.refactor.viewmodel.ImInputVM
import com.yy.im.module.room.refactor.viewmodel.ImMsgVM
import com.yy.im.module.room.refactor.viewmodel.ImOutOfLineVM
import com.yy.im.module.room.refactor.viewmodel.ImPublicScreenVM
import com.yy.im.module.room.refactor.viewmodel.ImPushVM
import com.yy.im.module.room.refactor.viewmodel.ImSubscribeVM
import com.yy.im.module.room.refactor.viewmodel.ImTopBarVM
import com.yy.im.module.room.refactor.viewmodel.ImUserInfoVM
import com.yy.im.module.room.refactor.viewmodel.InChatRoomVM
import com.yy.im.module.room.refactor.viewmodel.RecordVM
import com.yy.im.module.room.refactor.viewmodel.WemeetVM
import java.util.ArrayList

/**
 * Passes the controller's environment context and the page name "IM" up to PageMvpContext.
 */
class IMContext(val controller: DefaultController, val callback: IMessageWindowCallback, val mImLifeEventDispatcher: ImLifeEventDispatcherImpl, val mDialogLinkManager: DialogLinkManager) : PageMvpContext(controller.environment.context, "IM") {
    /**
     * Has no default value, so reading it before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMsgBundle: MsgBundle
    var mMessagePageWindow: MsgWindow? = null
    val currentWindow: MsgWindow?
        get() = mMessagePageWindow
    /**
     * Null until initViewWindow runs and again after onDestroy; windType and getTouchEvent follow
     * the same rule.
     */
    val baseLayer: ViewGroup?
        get() = if (mMessagePageWindow != null) mMessagePageWindow!!.baseLayer else null

    val env: Environment?
        get() = controller.getEnvironment()

    val windType: Int?
        get() = if (mMessagePageWindow != null) mMessagePageWindow!!.windowType else null

    fun getTouchEvent(): MotionEvent? {
        return if (mMessagePageWindow != null) mMessagePageWindow!!.touchEvent else null
    }

    /**
     * Calling this again with another window replaces the stored window but reuses the listener
     * cached on the first call, which stays bound to the first window's view.
     */
    fun initViewWindow(window: MsgWindow) {
        mMessagePageWindow = window
        KeyboardHelper.watchKeyboardStatus(window, getKeyboardShowListener(window))
    }

    /**
     * Each lazy view model below is created on its first read and then reused for the life of this
     * context; only ImClickEventHandler is built directly with this context instead of through
     * getViewModel.
     */
    val imClickEventVM by lazy {
        ImClickEventHandler(this)
    }

    val friendShipVM by lazy {
        getViewModel(FriendShipVM::class.java)
    }

    val gameVM by lazy {
        getViewModel(IMGameVM::class.java)
    }

    val canGoOtherPageVM by lazy {
        getViewModel(CanGoOtherPageVM::class.java)
    }

    val imGuideVM by lazy {
        getViewModel(ImGuideVM::class.java)
    }

    val imOutOfLineVM by lazy {
        getViewModel(ImOutOfLineVM::class.java)
    }

    val hiidoReportVM by lazy {
        getViewModel(HiidoReportVM::class.java)
    }

    val imTopBarVM by lazy {
        getViewModel(ImTopBarVM::class.java)
    }

    val postVM by lazy {
        getViewModel(IMPostVM::class.java)
    }

    val imBottomVM by lazy {
        getViewModel(ImBottomVM::class.java)
    }

    val imInputVm by lazy {
        getViewModel(ImInputVM::class.java)
    }

    val imPublicScreenVM by lazy {
        getViewModel(ImPublicScreenVM::class.java)
    }

    val inChatRoomVM by lazy {
        getViewModel(InChatRoomVM::class.java)
    }

    val imUserInfoVM by lazy {
        getViewModel(ImUserInfoVM::class.java)
    }

    val imSubscribeVM by lazy {
        getViewModel(ImSubscribeVM::class.java)
    }
    val emptyViewVM by lazy {
        getViewModel(EmptyViewVM::class.java)
    }
    val recordVM by lazy {
        getViewModel(RecordVM::class.java)
    }

    val imMsgVm by lazy {
        getViewModel(ImMsgVM::class.java)
    }

    val pushVM by lazy {
        getViewModel(ImPushVM::class.java)
    }

    val wemeetVM by lazy {
        getViewModel(WemeetVM::class.java)
    }

    /**
     * Clears the listeners and nulls the window and the cached listener without unwatching the
     * keyboard, so onBeforeWindowHide must run first or its unwatch call receives nulls.
     */
    override fun onDestroy() {
        keyBoarListener.clear()
        mMessagePageWindow = null
        if (keyboardShowListener != null) {
            keyboardShowListener = null
        }
        super.onDestroy()
    }

    private var keyboardShowListener: KeyboardHelper.OnKeyboardShowListener? = null
    /**
     * Keyboard dispatch iterates this list directly, so a listener that adds or removes entries
     * from inside onShow would break the iteration.
     */
    val keyBoarListener: MutableList<IKeyBoarListener> = ArrayList()

    //停止监听键盘状态
    fun onBeforeWindowHide() {
        KeyboardHelper.unwatchKeyboardStatus(mMessagePageWindow, keyboardShowListener)
    }

    /**
     * Builds the listener only when none is cached; every later call returns the cached instance
     * and ignores the view argument.
     */
    private fun getKeyboardShowListener(view: View): KeyboardHelper.OnKeyboardShowListener {
        if (keyboardShowListener == null) {
            keyboardShowListener = object : KeyboardHelper.OnKeyboardShowListener(view) {
                override fun onShow(isShowing: Boolean, keyboardHeight: Int) {
                    for (listener in keyBoarListener) {
                        listener.onShow(isShowing, keyboardHeight)
                    }
                }
            }
        }
        return (keyboardShowListener)!!
    }

    /**
     * There is no duplicate check, so a listener added twice receives each keyboard event twice.
     */
    fun addKeyBoarListenerList(listener: IKeyBoarListener) {
        keyBoarListener.add(listener)
    }
}
