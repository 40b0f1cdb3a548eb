/*
 * Provides the follow tab for the shared fan/follow presenter base in the same way as the fans
 * presenter: a lazily built follow model for the current uid, a FollowPage that receives the
 * container flag, tab id 1, a fixed red count of -1 and an empty selectTab.
 */
package com.yy.im.friend.follow

import android.content.Context

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.hiyo.relation.base.fans.IFansModel
import com.yy.hiyo.relation.base.friend.IFriendServices
import com.yy.im.R
import com.yy.im.friend.AbsFanFollowPage
import com.yy.im.friend.AbsFanFollowPresenter

/**
 * @Description: 关注的presenter
 */
class FollowPresenter : AbsFanFollowPresenter(false) {

    companion object {
        private const val KEY_HAD_SHOWN = "key_follow_tab_had_shown"
    }

    /**
     * Built on first access from createFollowModel, using the uid current at that moment. It is
     * typed as IFansModel, like the fans side, and the !! throws on a null result.
     */
    private val followModel: IFansModel by lazy {
        ServiceManagerProxy.getInstance().getService(IFriendServices::class.java).createFollowModel(AccountUtil.getUid())!!
    }

    /**
     * Unlike the fans presenter, this passes isShowContainer on to FollowPage, which uses it to
     * choose the header layout.
     */
    override fun newPage(context: Context, isShowContainer: Boolean): AbsFanFollowPage {
        return FollowPage(this, context, 10, getFollowClickImp(context), isShowContainer)
    }

    override fun model(): IFansModel {
        return followModel
    }

    override fun titleCount(): Int {
        return R.string.title_follow_count
    }

    override fun tabId(): Int {
        return 1
    }

    /**
     * Keyed per account, so uid 123 gives key_follow_tab_had_shown123.
     */
    override fun hadShowKey(): String {
        return "${KEY_HAD_SHOWN}${AccountUtil.getUid()}"
    }

    override fun canShow(request: Boolean): Boolean = true

    /**
     * Always -1, whereas the fans presenter reads a count from the friend service.
     */
    override fun redCount(): Int = -1

    override fun selectTab(isDelay: Boolean) {
    }

    override fun initData() {
        request()
    }
}
