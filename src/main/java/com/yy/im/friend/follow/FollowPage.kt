package com.yy.im.friend.follow

import android.content.Context
import android.view.View

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.home.DiscoverPageType
import com.yy.appbase.service.home.IHomeService
import com.yy.appbase.ui.adapter.PagingMultiTypeAdapter
import com.yy.im.R
import com.yy.im.friend.AbsFanFollowPage
import com.yy.im.friend.IFanFollowPresenter
import com.yy.im.friend.MemberRelationItem
import com.yy.im.friend.OnItemActionListener
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

class FollowPage(
        presenter: IFanFollowPresenter, context: Context?, entryType: Int, listener: OnItemActionListener?,
        var isShowContainer: Boolean = false
) : AbsFanFollowPage(presenter, context, entryType, listener) {

    /**
     * Set in onInit; onCreateView relies on it already being assigned.
     */
    private lateinit var adapter: PagingMultiTypeAdapter

    init {
        // The base constructor asked for the container layout before isShowContainer was set, so
        // a page made with the flag takes the header out again and keeps the default container.
        if (isShowContainer) {
            mContainer?.removeAllViews()
        }
    }

    override fun onInit() {
        adapter = PagingMultiTypeAdapter()
    }

    override fun onCreateView() {
        adapter.register(MemberRelationItem::class.java, FollowViewHolder.getItemBinder(listener, entryType))
        setListAdapter(adapter)

        // Tapping the header opens the discover page on its follow type and reports the click.
        mContainer?.setOnClickListener {
            ServiceManagerProxy.getInstance().getService(IHomeService::class.java).toDiscover(DiscoverPageType.FOLLOW)
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("30002019").put("function_id", "follow_enter_click"))
        }
        // The header stays hidden until setData delivers a list, and setData shows it even for an
        // empty list.
        mContainer?.visibility = View.GONE
    }

    override fun getContainerLayoutId(): Int {
        // With isShowContainer false, the im_following_top header is used.
        return if (isShowContainer) {
            super.getContainerLayoutId()
        } else {
            // Reported each time this is asked for while isShowContainer is false, which the base
            // constructor's asks always are.
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("30002019").put("function_id", "follow_enter_show"))
            R.layout.im_following_top
        }
    }

    override fun setData(list: List<MemberRelationItem>) {
        super.setData(list)
        mContainer?.visibility = View.VISIBLE
    }
}
