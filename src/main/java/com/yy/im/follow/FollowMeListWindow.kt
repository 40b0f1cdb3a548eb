/*
 * Builds a vertical layout of a title bar over a list and adds it to the window's base layer; the
 * back button and every row's actions go to the WindowCallback passed in. setData turns each
 * FollowNoticeUser into a MemberRelationItem, filling profile fields from the user-info module's
 * cache, and replaces the whole list with the result.
 */
package com.yy.im.follow

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.yy.appbase.kvomodule.KvoModuleManager
import com.yy.appbase.kvomodule.module.UserInfoModule
import com.yy.appbase.ui.adapter.PagingMultiTypeAdapter
import com.yy.appbase.ui.widget.bar.SimpleTitleBar
import com.yy.base.memoryrecycle.views.YYRecyclerView
import com.yy.base.utils.DateUtils
import com.yy.base.utils.ResourceUtils
import com.yy.framework.core.ui.DefaultWindow
import com.yy.hiyo.bbs.base.bean.FollowNoticeUser
import com.yy.im.R
import com.yy.im.friend.MemberRelationItem
import com.yy.im.friend.follow.FollowViewHolder

/** The users who just followed the current user, each with a follow button; back closes it. */
class FollowMeListWindow(context: Context, private val callback: WindowCallback) :
    DefaultWindow(context, callback, "FollowMeList") {

    /**
     * One adapter serves the window's whole life; setData refreshes its list rather than swapping
     * adapters, so the registration made in init stays in effect.
     */
    private val adapter = PagingMultiTypeAdapter()

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val titleBar = SimpleTitleBar(context)
        titleBar.setLeftTitle(ResourceUtils.getString(R.string.title_follow_me))
        titleBar.setLeftBtn(R.drawable.icon_friends_back) { callback.onBackClick() }
        content.addView(titleBar)
        val list = YYRecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        // Only MemberRelationItem rows are bound, and the listener is read from
        // callback.itemListener() once, here, so a listener the callback hands out later is not
        // used.
        adapter.register(MemberRelationItem::class.java, FollowViewHolder.getItemBinder(callback.itemListener(), 10))
        list.adapter = adapter
        // Height 0 with weight 1 lets the list take all the height left under the title bar.
        content.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        baseLayer.addView(content)
    }

    fun setData(users: List<FollowNoticeUser>) {
        // Sex, age and place come from the profiles already held, when there are any.
        val userInfo = KvoModuleManager.getModule(UserInfoModule::class.java)
        adapter.listRefresh(users.map {
            // When the module is missing or the uid has no cached profile, info is null, so sex
            // falls back to 0 and the place to "".
            val info = userInfo?.getCacheUserInfo(it.uid)
            // The birthday is read once so the same value feeds both the item's birthday and the
            // age computed from it.
            val birthday = info?.birthday ?: ""
            MemberRelationItem(it.uid, it.nick ?: "", it.avatar ?: "", info?.sex ?: 0, birthday,
                info?.lastLoginLocation ?: "", 0, false, DateUtils.getAge(birthday), 0, null)
        })
    }
}
