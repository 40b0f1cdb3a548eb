/*
 * Handles clicks on relation list items. A status click passes the dialog manager and a
 * FansUserDetails built from the item's uid to the fans model, which decides what follows. An item
 * click packs a ProfileReportBean into a Message and posts it through the global MsgDispatcher to
 * open the profile window.
 */
package com.yy.im.follow

import android.os.Bundle
import android.os.Message

import com.yy.appbase.kvomodule.KvoModuleManager
import com.yy.appbase.kvomodule.module.UserInfoModule
import com.yy.framework.core.BaseMsgDef
import com.yy.framework.core.MsgDispatcher
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager
import com.yy.hiyo.relation.base.fans.FansUserDetails
import com.yy.hiyo.relation.base.fans.IFansModel
import com.yy.hiyo.user.base.profilesource.ProfileReportBean
import com.yy.im.friend.MemberRelationItem
import com.yy.im.friend.OnItemActionListener

class FollowItemClickImp(private val dialogManager: DialogLinkManager, val model: IFansModel) : OnItemActionListener {
    override fun onStatusClicked(fansUserDetails: MemberRelationItem) {
        // The third argument is always null here, so only the dialog manager and the user details
        // reach the model.
        model.onFansStatusClicked(dialogManager, noticeUserToDetail(fansUserDetails), null)
    }

    override fun onItemClicked(fansUserDetails: MemberRelationItem) {
        //进入个人资料页
        val msg = Message.obtain()

        val profileReportBean = ProfileReportBean()
        // The clicked uid and the friends show source reach the receiver inside msg.obj.
        with(profileReportBean) {
            uid = fansUserDetails.uid
            showSource = ProfileReportBean.ShowSource.friends
            source = 15
        }

        msg.what = BaseMsgDef.MSG_OPEN_PROFILE_NEW_WINDOW
        msg.arg1 = 13
        msg.arg2 = -1
        msg.obj = profileReportBean
        msg.data = Bundle()

        MsgDispatcher.getInstance().sendMessage(msg)
    }

    /**
     * Only userInfoKS is filled, looked up by uid in UserInfoModule; every other field keeps its
     * default.
     */
    private fun noticeUserToDetail(user: MemberRelationItem): FansUserDetails {
        return FansUserDetails().apply {
            userInfoKS = KvoModuleManager.getModule(UserInfoModule::class.java).getUserInfo(user.uid, null)
        }
    }
}
