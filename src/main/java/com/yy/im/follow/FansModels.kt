package com.yy.im.follow

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.hiyo.relation.base.fans.IFansModel
import com.yy.hiyo.relation.base.friend.IFriendServices

/** The logged-in user's fans list, from the friend service. */
fun createFansModel(): IFansModel =
    ServiceManagerProxy.getService(IFriendServices::class.java).createFansModel(AccountUtil.getUid())
