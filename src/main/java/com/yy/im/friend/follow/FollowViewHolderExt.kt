package com.yy.im.friend.follow

import com.yy.im.friend.AbsFanFollowViewHolder
import com.yy.im.friend.OnItemActionListener

/** FollowViewHolder sets the row listener under this name; the base class calls it setItemActionListener. */
fun AbsFanFollowViewHolder.setOnItemActionListener(listener: OnItemActionListener?) = setItemActionListener(listener)
