package com.yy.im.friend.fans

import android.content.Context
import com.yy.appbase.ui.adapter.PagingMultiTypeAdapter
import com.yy.im.friend.AbsFanFollowPage
import com.yy.im.friend.IFanFollowPresenter
import com.yy.im.friend.MemberRelationItem
import com.yy.im.friend.OnItemActionListener
import com.yy.im.friend.follow.FollowViewHolder

/** The fans tab: the user's fans, each with a follow button. */
class FansPage(
    presenter: IFanFollowPresenter, context: Context?, entryType: Int, listener: OnItemActionListener?
) : AbsFanFollowPage(presenter, context, entryType, listener) {

    /** Set in onInit, which the base constructor calls before onCreateView. */
    private lateinit var adapter: PagingMultiTypeAdapter

    override fun onInit() {
        adapter = PagingMultiTypeAdapter()
    }

    override fun onCreateView() {
        adapter.register(MemberRelationItem::class.java, FollowViewHolder.getItemBinder(listener, entryType))
        setListAdapter(adapter)
    }
}
