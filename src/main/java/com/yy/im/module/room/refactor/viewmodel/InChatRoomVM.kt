/*
 * Passes the owner's lifecycle to an ImWindowEventDispatcher as window events: ON_START becomes
 * attach, ON_RESUME becomes shown, ON_STOP becomes hidden and ON_DESTROY becomes detach. Each
 * event is sent only when mvpContext.currentWindow is non-null. initView gives the same dispatcher
 * to the InChatRoomPresenter it creates. ON_PAUSE drops the presenter reference, so the next
 * initView builds a new presenter.
 */
package com.yy.im.module.room.refactor.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.yy.im.chatim.IMViewModel
import com.yy.im.module.room.inchatroom.InChatRoomPresenter
import com.yy.im.module.room.lifecycle.ImWindowEventDispatcher
import com.yy.im.ui.widget.PlaceHolderView

/**
 *《im模块功能说明》
 * <p>
 * Ex:
 * 功能1：IM 房间聊天室VM State～
 * <p>
 */
class InChatRoomVM : IMViewModel() {

    private var inChatRoomPresenter: InChatRoomPresenter? = null

    /**
     * One dispatcher lasts for the whole view model and outlives each presenter built on it.
     */
    private val mImWindowEventDispatcher = ImWindowEventDispatcher()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val currentWindow = mvpContext.currentWindow
        // When there is no current window the event is dropped rather than queued; the other three
        // handlers do the same.
        if (currentWindow != null) {
            mImWindowEventDispatcher.onWindowShown(currentWindow)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onWindowAttach() {
        val currentWindow = mvpContext.currentWindow
        if (currentWindow != null) {
            mImWindowEventDispatcher.onWindowAttach(currentWindow)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onWindowHidden() {
        val currentWindow = mvpContext.currentWindow
        if (currentWindow != null) {
            mImWindowEventDispatcher.onWindowHidden(currentWindow)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onWindowDetach() {
        val currentWindow = mvpContext.currentWindow
        if (currentWindow != null) {
            mImWindowEventDispatcher.onWindowDetach(currentWindow)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLeaveRoom() {
        // Resuming does not recreate the presenter; a new one exists only after initView is called
        // again.
        inChatRoomPresenter = null
    }

    /**
     * 初始化聊天室
     */
    fun initView(placeholder: PlaceHolderView?) {
        // A null placeholder leaves any existing presenter in place.
        if(placeholder == null) return
        // Calls made before the next pause keep the existing presenter and ignore the new
        // placeholder.
        if (inChatRoomPresenter == null) {
            inChatRoomPresenter =
                InChatRoomPresenter(placeholder, mTargetUid, mImWindowEventDispatcher)
        }
    }

}
