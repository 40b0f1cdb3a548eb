/*
 * Opens the follow-me list window when an OPEN_FOLLOW_LIST_WINDOW message arrives, and acts as
 * that window's callback. One window is kept while it is attached and reused by later opens. Its
 * detach clears the reference, so the next open builds a fresh window.
 */
package com.yy.im.follow

import android.content.Context
import android.os.Message

import com.yy.appbase.core.DefaultController
import com.yy.framework.core.Environment
import com.yy.framework.core.ui.AbstractWindow
import com.yy.hiyo.bbs.base.bean.FollowNoticeUser
import com.yy.hiyo.im.ImBaseMsgDef
import com.yy.hiyo.relation.base.fans.IFansModel
import com.yy.im.friend.OnItemActionListener

class FollowMeListController(env: Environment?) : DefaultController(env), WindowCallback {

    /**
     * Built on first use, which is the first itemListener call; later calls share the same model.
     */
    private val model: IFansModel by lazy {
        createFansModel()
    }

    private var window: FollowMeListWindow? = null

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg == null) return
        if (msg.what == ImBaseMsgDef.OPEN_FOLLOW_LIST_WINDOW) {
            // A null obj, or one that is not a List, ends handling here without opening anything.
            val obj = msg.obj as? List<*> ?: return
            open(obj as List<FollowNoticeUser>)
        }
    }

    private fun open(list: List<FollowNoticeUser>) {
        val map = list.associateByTo(LinkedHashMap(), { it.uid }, { it })
        val uids = mutableListOf<Long>()
        for (user in list) {
            uids.add(user.uid)
        }
        if (window == null) {
            window = FollowMeListWindow(mContext, this)
        }
        // The window gets its own mutable copy, not the caller's list.
        window!!.setData(list.toMutableList())
        mWindowMgr.pushWindow(window!!, true)
    }

    override fun onWindowDetach(abstractWindow: AbstractWindow?) {
        super.onWindowDetach(abstractWindow)
        // Detaches of other windows leave the reference alone.
        if (abstractWindow == window) {
            window = null
        }
    }

    override fun onBackClick() {
        if (window != null) {
            mWindowMgr.popWindow(true, window!!)
        }
    }

    override fun itemListener(): OnItemActionListener = FollowItemClickImp(mDialogLinkManager, model)
}
