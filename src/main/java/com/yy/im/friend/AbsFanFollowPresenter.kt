/*
 * Drives a paged fan or follow list: subclasses supply the page, the IFansModel and the title and
 * flag resources, while this class refreshes and pages data, maps each FansUserDetails into a
 * MemberRelationItem and pushes online-status maps to the page. createPage must run before request
 * or loadMore, because every UI result goes through the stored page and null-safe calls skip it
 * otherwise. request reloads through listRefresh, and loadMore appends through listNextPage. Each
 * conversion adds uids to a shared set and re-subscribes one observer to a LiveData covering that
 * whole set, which attach and detach re-add and remove.
 */
package com.yy.im.friend

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.data.PageData
import com.yy.appbase.data.UserOnlineDBBean
import com.yy.appbase.service.IUserInfoService
import com.yy.appbase.util.ServiceManagerDelegate
import com.yy.base.env.RuntimeContext
import com.yy.base.utils.DateUtils
import com.yy.base.utils.FP
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.SettingFlags
import com.yy.base.utils.ToastUtils
import com.yy.base.utils.network.NetworkUtils
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager
import com.yy.hiyo.relation.base.fans.FansUserDetails
import com.yy.hiyo.relation.base.fans.IFansModel
import com.yy.im.R
import com.yy.im.follow.FollowItemClickImp

/**
 * saveTimestamp is passed unchanged as the second argument of listRefresh only; listNextPage does
 * not receive it.
 */
abstract class AbsFanFollowPresenter(private val saveTimestamp: Boolean) : IFanFollowPresenter {
    private val memberRelationData = mutableListOf<MemberRelationItem>()
    private var page: AbsFanFollowPage? = null
    private var dialogManager: DialogLinkManager? = null
    /**
     * Set only after a refresh returns items; it decides whether an offline refresh shows a toast
     * (true) or the full no-network state (false), and whether the loading state is shown.
     */
    private var hadData: Boolean = false
    private var clickImp: FollowItemClickImp? = null
    private var callback: IFanFollowCallback? = null
    /**
     * If this service resolves to null, convert leaves userOnlineLiveData null and no
     * online-status updates reach the page.
     */
    private val userInfoService: IUserInfoService? by ServiceManagerDelegate(IUserInfoService::class.java)
    /**
     * Collects uids from every converted page, so refresh and load-more results are all observed
     * together; the set collapses duplicates.
     */
    private val userOnlineObserveId = mutableSetOf<Long>()
    private var userOnlineLiveData: LiveData<Map<Long, UserOnlineDBBean>>? = null
    /**
     * Kept as a field so the same instance can be removed from the old LiveData before a new one
     * is observed.
     */
    private val userOnlineStatusObserver = Observer<Map<Long, UserOnlineDBBean>> {
        userOnlineStatusUpdate(it)
    }
    override fun setCallback(callback: IFanFollowCallback) {
        this.callback = callback
    }
    abstract fun tabId(): Int
    abstract fun newPage(context: Context, isShowContainer: Boolean): AbsFanFollowPage
    abstract fun model(): IFansModel
    abstract fun titleCount(): Int
    abstract fun hadShowKey(): String
    override fun createPage(context: Context, isShowContainer: Boolean): AbsFanFollowPage {
        page = newPage(context, isShowContainer)
        // The title starts out formatted with a count of 0 until a refresh returns data.
        page!!.setCount(ResourceUtils.getString(titleCount(), 0))
        return page!!
    }

    fun getFollowClickImp(context: Context): FollowItemClickImp {
        // Built once and cached, so later calls get the first instance even when given a different
        // context.
        return clickImp ?: FollowItemClickImp(DialogLinkManager(context), model()).also {
            clickImp = it
        }
    }

    override fun request() {
        if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
            if (hadData) {
                ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.network_error), Toast.LENGTH_SHORT)
            } else {
                page?.noNet()
            }
            return
        }
        // The loading state shows only before the first successful load, so a visible list is not
        // replaced during a pull-to-refresh.
        if (!hadData)
            page?.loading()
        model().listRefresh(object : ICommonCallback<PageData<FansUserDetails>> {
            override fun onSuccess(data: PageData<FansUserDetails>?, vararg ext: Any?) {
                if (data == null || FP.empty(data.data)) {
                    page?.finishRefresh()
                    page?.setCount(ResourceUtils.getString(titleCount(), 0))
                    page?.noData()
                } else {
                    page?.finishRefresh()
                    page?.hideStatus()
                    if (data.data.isNotEmpty()) {
                        // Notify the first time this list has content
                        if (!SettingFlags.containKey(hadShowKey())) {
                            SettingFlags.setBoolean(hadShowKey(), true)
                            callback?.onShow(tabId())
                        }
                        hadData = true
                        page?.run {
                            // The title uses the server total rather than the page size, e.g. a
                            // total of 37 with 20 items shown formats the string with 37.
                            setCount(ResourceUtils.getString(titleCount(), data.total))
                            enableLoadMore(data.isHasNextPage)
                            setData(convert(data.data))
                        }
                    } else {
                        //没有数据
                        page?.run {
                            setCount(ResourceUtils.getString(titleCount(), 0))
                            enableLoadMore(false)
                            noData()
                        }
                    }
                }
            }

            // A failed refresh shows the error state and disables load-more whether or not a list
            // was already shown.
            override fun onFail(errCode: Int, msg: String?, vararg ext: Any?) {
                page?.run {
                    error()
                    enableLoadMore(false)
                }
            }
        }, saveTimestamp)
    }

    /**
     * Offline load-more only shows a toast and leaves the list and its load-more state untouched.
     */
    override fun loadMore() {
        if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
            ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.network_error), Toast.LENGTH_SHORT)
            return
        }
        model().listNextPage(object : ICommonCallback<PageData<FansUserDetails>> {
            override fun onSuccess(data: PageData<FansUserDetails>?, vararg ext: Any?) {
                page?.loadMoreFinish()
                // With null data only loadMoreFinish runs, and the load-more flag keeps its
                // previous value.
                data?.run {
                    page?.run {
                        enableLoadMore(data.isHasNextPage)
                        if (!FP.empty(data.data)) {
                            appendData(convert(data.data))
                        }
                    }
                }
            }

            override fun onFail(errCode: Int, msg: String?, vararg ext: Any?) {
                page?.run {
                    loadMoreFinish()
                    enableLoadMore(false)
                }
            }

        })
    }

    @MainThread
    private fun convert(list: List<FansUserDetails>): MutableList<MemberRelationItem> {
        return mutableListOf<MemberRelationItem>().apply {
            list.forEach {
                val user = detailToNoticeUser(it)
                if (user != null) {
                    add(user)
                    userOnlineObserveId.add(user.uid)
                }
            }
            // Re-subscribe to online status for all users seen so far
            userOnlineLiveData?.removeObserver(userOnlineStatusObserver)
            userOnlineLiveData = userInfoService?.getOnlineStatus(userOnlineObserveId.toList(), true)
            userOnlineLiveData?.observeForever(userOnlineStatusObserver)
        }
    }

    /**
     * A hidden location gives an empty string; otherwise lastLoginLocation is used, or the
     * no-location text when it is empty. Age is derived from birthday.
     */
    private fun detailToNoticeUser(detail: FansUserDetails): MemberRelationItem? {
        val info = detail.userInfoKS
        info?.apply {
            var location = ""
            if (!info.isHideLocation) {
                if (!TextUtils.isEmpty(info.lastLoginLocation)) {
                    location = info.lastLoginLocation
                } else {
                    location = ResourceUtils.getString(com.yy.appbase.R.string.profile_no_location)
                }
            }
            return MemberRelationItem(uid, nick, avatar, sex, birthday, location, 0, detail.isNew, DateUtils.getAge(birthday), detail.userFrom, null)
        }
        return null
    }

    @MainThread
    fun userOnlineStatusUpdate(map: Map<Long, UserOnlineDBBean>) {
        page?.updateUserOnlineStatus(map)
    }

    /**
     * observeForever is not tied to a lifecycle, so detach has to remove the observer or updates
     * keep reaching the page.
     */
    override fun attach() {
        userOnlineLiveData?.observeForever(userOnlineStatusObserver)
    }

    override fun detach() {
        userOnlineLiveData?.removeObserver(userOnlineStatusObserver)
    }
}
