/*
 * Provides the fans tab for the shared fan/follow presenter base: a lazily built fans model for
 * the current uid, the page, the title string, tab id 2 and a shown key per account. The red count
 * is read from the friend service's new-fans counter, and initData starts loading through the base
 * class's request().
 */
package com.yy.im.friend.fans

import android.content.Context

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.hiyo.relation.base.fans.IFansModel
import com.yy.hiyo.relation.base.friend.IFriendServices
import com.yy.im.R
import com.yy.im.friend.AbsFanFollowPage
import com.yy.im.friend.AbsFanFollowPresenter

/**
 * @Description: 粉丝的presenter
 */
class FansPresenter : AbsFanFollowPresenter(true) {

    companion object {
        private const val KEY_HAD_SHOWN = "key_fans_tab_had_shown"

        // Runs on the main thread when the fans tab is selected
        private val selectTabTask = Runnable { }
    }

    /**
     * Built on the first call to model() and bound to the uid current at that moment; the !!
     * throws if the service returns no model.
     */
    private val fansModel: IFansModel by lazy {
        ServiceManagerProxy.getInstance().getService(IFriendServices::class.java).createFansModel(AccountUtil.getUid())!!
    }

    /**
     * isShowContainer is not used here; the page gets entry type 10 and the base class's
     * follow-click handler for this context.
     */
    override fun newPage(context: Context, isShowContainer: Boolean): AbsFanFollowPage {
        return FansPage(this, context, 10, getFollowClickImp(context))
    }

    override fun model(): IFansModel {
        return fansModel
    }

    override fun titleCount(): Int {
        return R.string.title_fans_count
    }

    override fun tabId(): Int {
        return 2
    }

    /**
     * Keyed per account, so uid 123 gives key_fans_tab_had_shown123.
     */
    override fun hadShowKey(): String {
        return "${KEY_HAD_SHOWN}${AccountUtil.getUid()}"
    }

    override fun canShow(request: Boolean): Boolean = true

    /**
     * Gives 0 when the uid is 0 or below, or when any link in the service chain is null. Because
     * run is inline, the return inside it leaves redCount with the fans count.
     */
    override fun redCount(): Int {
        if (AccountUtil.getUid() <= 0) {
            return 0
        }

        ServiceManagerProxy.getServiceManager()?.getService(IFriendServices::class.java)?.run {
            getNewFansFriendHandler(AccountUtil.getUid())?.newFansAndFriend?.run {
                return fans
            }
        }
        return 0
    }

    override fun selectTab(isDelay: Boolean) {
        val time = if (isDelay) 2000L else 0L
        YYTaskExecutor.postToMainThread(selectTabTask, time)
    }

    override fun initData() {
       request()
    }
}
