/*
 * Base view for fan and follow list pages. It inflates a shared layout with a count title, a
 * refresh layout, a status layout and a recycler list, then lets subclasses add a layout into the
 * container and finish setup. Refresh, load-more and status clicks go to the presenter, which
 * answers through setData, appendData, the finish methods and the status methods. The list calls
 * take effect only after setListAdapter has supplied an adapter.
 */
package com.yy.im.friend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yy.appbase.data.UserOnlineDBBean
import com.yy.appbase.ui.adapter.PagingMultiTypeAdapter
import com.yy.appbase.ui.widget.status.CommonStatusLayout
import com.yy.base.memoryrecycle.views.YYFrameLayout
import com.yy.base.memoryrecycle.views.YYRecyclerView
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.im.R

open class AbsFanFollowPage(
    val presenter: IFanFollowPresenter?,
    context: Context?,
    internal val entryType: Int,
    val listener: OnItemActionListener?
) : YYFrameLayout(context) {

    private var mAdapter: PagingMultiTypeAdapter? = null

    /**
     * The default -1 means no extra layout; any other id is inflated into the container.
     */
    open fun getContainerLayoutId(): Int = -1

    open fun onInit() {}

    open fun onCreateView() {}

    protected var mContainer: FrameLayout? = null
    protected var mTitleCount: YYTextView? = null
    protected var mStatusLayout: CommonStatusLayout? = null
    protected var mRefreshLayout: SmartRefreshLayout? = null
    protected var mListView: YYRecyclerView? = null

    /**
     * Both hooks run inside this base constructor, before any subclass property initializers, so
     * overrides cannot rely on subclass fields yet.
     */
    init {
        onInit()
        createView()
    }

    private fun createView() {
        // Attaching to this view makes the children findable by the lookups below.
        LayoutInflater.from(context).inflate(R.layout.layout_fans_follow_page, this, true)

        mContainer = findViewById(R.id.container)
        mTitleCount = findViewById(R.id.titleCount)
        mListView = findViewById(R.id.listView)
        mStatusLayout = findViewById(R.id.statusLayout)
        mRefreshLayout = findViewById(R.id.refreshLayout)
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                onStartLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                onStartRefresh()
            }
        })
        mStatusLayout?.setOnStatusClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onStatusClick()
            }
        })
        mListView?.layoutManager = LinearLayoutManager(context)
        if (getContainerLayoutId() != -1) {
            View.inflate(context, getContainerLayoutId(), mContainer)
        }
        // Runs last, once every view field and any container layout exist.
        onCreateView()
    }

    fun setCount(countText: String) {
        mTitleCount?.setText(countText)
    }

    fun setCountVisible(visible: Int) {
        mTitleCount?.visibility = visible
    }

    fun setListAdapter(adapter: PagingMultiTypeAdapter) {
        mAdapter = adapter
        mListView?.adapter = adapter
    }

    open fun setData(list: List<MemberRelationItem>) {
        mAdapter?.listRefresh(list)
    }

    fun appendData(list: List<MemberRelationItem>) {
        mAdapter?.listAddMore(list)
    }

    /**
     * Each MemberRelationItem takes the map entry for its uid, so a uid absent from the map gets
     * null. For example, items with uids 1 and 2 and a map holding only 1 leave item 2 with null
     * status, and then both rows are redrawn.
     */
    fun updateUserOnlineStatus(userOnlineStatus: Map<Long, UserOnlineDBBean>) {
        val adapter = mAdapter ?: return
        val items = adapter.items ?: return
        for (item in items ) {
            if (item is MemberRelationItem) {
                item.userOnlineStatus = userOnlineStatus[item.uid]
            }
        }
        adapter.notifyItemRangeChanged(0, mAdapter?.items?.size ?: 0)
    }

    fun enableRefresh(enable: Boolean) {
        mRefreshLayout?.setEnableRefresh(enable)
    }

    fun enableLoadMore(enable: Boolean) {
        mRefreshLayout?.setEnableLoadMore(enable)
    }

    /**
     * Pull-to-refresh and status-layout clicks both call request; with a null presenter nothing is
     * loaded.
     */
    fun onStartRefresh() {
        presenter?.request()
    }

    /**
     * 刷新完毕
     */
    fun finishRefresh() {
        // The spinner stays until the presenter's result leads here; the page never stops it on
        // its own.
        mRefreshLayout?.finishRefresh()
    }

    fun onStartLoadMore() {
        presenter?.loadMore()
    }

    fun loadMoreFinish() {
        mRefreshLayout?.finishLoadMore()
    }

    fun onStatusClick() {
        presenter?.request()
    }

    fun loading() {
        mStatusLayout?.showLoading()
    }

    fun noData() {
        mStatusLayout?.showNoData()
    }

    fun error() {
        mStatusLayout?.showError()
    }

    fun noNet() {
        mStatusLayout?.showNetworkError()
    }

    fun hideStatus() {
        mStatusLayout?.hideAllStatus()
    }
}
