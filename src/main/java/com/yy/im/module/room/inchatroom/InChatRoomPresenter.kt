/*
 * Decides whether to show an in-room badge for one user and opens that room when the badge is
 * tapped. Construction registers a window listener and starts an asynchronous lookup of the
 * channel the user is in. The lookup result feeds showInChatRoom, which builds an InChatRoomView
 * inside the placeholder the first time it is shown. The isDestroyed flag is flipped by window
 * attach and detach events, and once the window is gone it turns later callbacks, shows and clicks
 * into no-ops. Window show and hide events start and stop the badge animation.
 */
package com.yy.im.module.room.inchatroom

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.FP
import com.yy.framework.core.ui.AbstractWindow
import com.yy.hiyo.channel.base.EnterParam
import com.yy.hiyo.channel.base.IChannelCenterService
import com.yy.hiyo.channel.base.IRoomService
import com.yy.im.module.room.lifecycle.ImWindowEventDispatcher
import com.yy.im.module.room.lifecycle.OnWindowEventListener
import com.yy.im.ui.widget.PlaceHolderView

class InChatRoomPresenter(
    placeHolderView: PlaceHolderView,
    val uid: Long,
    dispatcher: ImWindowEventDispatcher
) {
    companion object {
        const val TAG = "InChatRoomPresenter"
    }

    /**
     * Supplies the context for the badge view and the host it is inflated into on first show.
     */
    private var mPlaceHolderView: PlaceHolderView? = placeHolderView
    var mInChatRoomView: InChatRoomView? = null
    /**
     * Channel id of the user's current room, set only from a successful lookup that returned a
     * non-empty id; the click handler does nothing while it is null or empty.
     */
    var mUserCurInRoomId: String? = null;
    private val mImWindowEventDispatcher: ImWindowEventDispatcher = dispatcher
    /**
     * Lazy, so the object is created on first use in init; it reads isDestroyed, which is declared
     * below but already initialized before init runs.
     */
    private val mWindowEventListener by lazy {
        object : OnWindowEventListener {
            override fun onWindowShown(window: AbstractWindow) {
                mInChatRoomView?.startAnim()
            }

            override fun onWindowHidden(window: AbstractWindow) {
                mInChatRoomView?.stopAnim()
            }

            override fun onWindowAttach(window: AbstractWindow) {
                // Re-attaching clears the flag, so a window reused after a detach shows the badge
                // and handles clicks again.
                isDestroyed = false
            }

            override fun onWindowDetach(window: AbstractWindow) {
                mInChatRoomView?.stopAnim()
                isDestroyed = true
            }
        }
    }

    var isDestroyed = false;

    init {
        // Registering before the query lets a detach during the lookup cancel its result.
        mImWindowEventDispatcher.addOnWindowEventListener(mWindowEventListener)
        queryUserRoomStatus(uid)
    }

    /**
     * 查询用户状态
     */
    private fun queryUserRoomStatus(uid: Long) {
        val userIds: MutableList<Long> = ArrayList<Long>()
        userIds.add(uid)

        // Looks up a single uid; if the service manager or the service is absent, nothing is
        // queried and no badge ever appears.
        ServiceManagerProxy.getServiceManager()?.getService(IChannelCenterService::class.java)?.queryUserInWhereChannel(
            false,
            true,
            userIds,
            object : IChannelCenterService.IQueryUsersCurChannelCallBack {
                override fun onSuccess(uidAndCids: HashMap<Long, String>) {
                    if (isDestroyed) {
                        return
                    }
                    // Views are touched only on the main thread. An empty map hides the badge. A
                    // map without a non-empty id for this uid leaves the badge as it is: for uid
                    // 42, the map {42: ""} changes nothing.
                    YYTaskExecutor.postToMainThread {
                        if (!FP.empty(uidAndCids)) {
                            val cid = uidAndCids.get(uid)
                            if (!FP.empty(cid)) {
                                mUserCurInRoomId = cid
                                showInChatRoom(true)
                            }
                        } else {
                            showInChatRoom(false)
                        }
                    }

                }

                override fun onError(errorCode: Int, errorTips: String, e: Exception) {
                    MLog.error(TAG, "queryUserInWhereChannel error, code=%d, msg=%s", errorCode, errorTips)
                    if (isDestroyed) {
                        return
                    }
                    // Failure hides an existing badge; if no badge was ever built, showInChatRoom
                    // returns without creating one.
                    showInChatRoom(false)
                }
            }
        )
    }

    /**
     * Hiding never creates a view: with no badge yet, false returns early. The first show builds
     * the badge and inflates it into the placeholder. The click listener is set again on every
     * call, replacing the previous one.
     */
    fun showInChatRoom(isShow: Boolean) {
        if (isDestroyed) {
            return
        }
        if (!isShow && mInChatRoomView == null) {
            return
        }

        if (mInChatRoomView == null) {
            mInChatRoomView = InChatRoomView(mPlaceHolderView?.context)
            mPlaceHolderView?.inflate(mInChatRoomView!!)
        }
        mInChatRoomView?.showInChatRoom(isShow)
        mInChatRoomView?.setOnClickListener { onInChatRoomViewClick() }
    }

    /**
     * Enters the stored room with entry 13 and a follow_uid extra holding the viewed user's id;
     * uid 42 gives follow_uid "42".
     */
    fun onInChatRoomViewClick() {
        if (isDestroyed) {
            return
        }
        if (FP.empty(mUserCurInRoomId)) {
            return
        }
        with(mUserCurInRoomId!!) {
            val enterParam = EnterParam.of(this)
                .entry(13)
                .build()
            enterParam.setExtra("follow_uid", uid.toString())
            ServiceManagerProxy.getServiceManager()?.getService(IRoomService::class.java)?.enterRoom(enterParam)
        }

    }
}
