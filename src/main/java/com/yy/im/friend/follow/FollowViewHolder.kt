/*
 * Provides the item binder that lets a paging adapter build follow-list rows for
 * MemberRelationItem data.
 */
package com.yy.im.friend.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.yy.appbase.ui.adapter.BaseItemBinder
import com.yy.im.R
import com.yy.im.friend.AbsFanFollowViewHolder
import com.yy.im.friend.MemberRelationItem
import com.yy.im.friend.OnItemActionListener

/**
 * @Description: 关注列表的viewholder
 */
class FollowViewHolder(itemView: View, entryType: Int) :
        AbsFanFollowViewHolder(itemView, entryType) {

    companion object {
        /**
         * Each call returns a new binder. Every holder it creates inflates item_fan_follow, keeps
         * the given entryType and receives the same listener, which may be null.
         */
        fun getItemBinder(listener: OnItemActionListener?, entryType: Int): BaseItemBinder<MemberRelationItem, FollowViewHolder> {
            return object : BaseItemBinder<MemberRelationItem, FollowViewHolder>() {
                override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FollowViewHolder {
                    val holder = FollowViewHolder(createItemView(inflater, parent, R.layout.item_fan_follow), entryType)
                    holder.setOnItemActionListener(listener)
                    return holder
                }
            }
        }
    }
}
