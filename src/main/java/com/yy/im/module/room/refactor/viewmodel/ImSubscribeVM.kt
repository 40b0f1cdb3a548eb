/*
 * Controls the follow prompt in an IM chat window. It binds a SubscribeView, shows or hides it as
 * relation updates for the target arrive, and moves the public screen's top margin to 60 while the
 * prompt shows and to 0 when it hides. A follow click hides the prompt, adds a local tip message
 * naming the target, and reports the click. Call initView first: until then every subscribeView
 * call does nothing, though the margin and report calls still run.
 */
package com.yy.im.module.room.refactor.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.SharedPreferencesUtils
import com.yy.hiyo.relation.base.IRelationService
import com.yy.hiyo.relation.base.data.RelationInfo
import com.yy.im.R
import com.yy.im.chatim.IMViewModel
import com.yy.im.module.room.SubscribeView
import com.yy.im.module.room.refactor.callback.ISubscribeVM
import com.yy.im.module.whohasseenme.WhoHasSeenMeReporter

/**
 *《im模块功能说明》
 * <p>
 * Ex:
 * 功能1：Im房间 关注窗口Vm ～
 * <p>
 */
class ImSubscribeVM : IMViewModel(), ISubscribeVM {

    private var subscribeView: SubscribeView? = null

    fun initView(mSubscribeTip: SubscribeView?) {
        this.subscribeView = mSubscribeTip
        mSubscribeTip?.setCallback(this)
        mSubscribeTip?.setTargetUid(mTargetUid)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        subscribeView?.onWindowShow()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscribeView?.onDestroy()
    }

    /**
     * 在公屏追加一条关注提示消息
     */
    private fun appendSubscribeMsg() {
        val mTargetUserInfo =
            mvpContext.imUserInfoVM.mCacheUserInfoList[mTargetUid]
        // The nick comes from the cache that ImUserInfoVM fills; if the target is not cached yet,
        // the tip is built with an empty name.
        val nickName = mTargetUserInfo?.nick ?: ""
        mvpContext.imPublicScreenVM.sendLocalMsgSuccess(
            ResourceUtils.getString(
                R.string.im_subscribe_tip,
                nickName
            )
        )

    }

    /**
     * 关注点击回调
     */
    override fun onFollowClick(isReport: Boolean) {
        hiddenSubscribeView()

        appendSubscribeMsg()

        mvpContext.hiidoReportVM.onSubscribeClick()

        if (isReport) {
            WhoHasSeenMeReporter.reportWhoHasSeenMeFollowGuideClick()
        }
    }

    /**
     * 有改变关注状态的消息，更新按钮
     */
    override fun updateFollowLayout(status: RelationInfo) {
        // Updates for any other uid are ignored. For the target, unfollow shows the prompt only if
        // canShowSubscribeTip allows it, and follow always hides it.
        if (status.uid == mTargetUid) {
            if (!status.isFollow)
                showSubscribeLayout()
            else
                hiddenSubscribeView()
        }
    }

    /**
     * 展示关注按钮 之前会判断是不是已经关注，如果已经关注，本次会不展示
     */
    fun showSubscribeByWhoHasSeenMe(guideTips: String?) {
        if (guideTips != null) {
            subscribeView?.setSubscribeDescText(guideTips)
        }
        // The relation is read once, when this is called; a later updateFollowLayout can still
        // change what is shown.
        val isFollow = ServiceManagerProxy.getService(IRelationService::class.java)
            .getRelationLocal(mTargetUid)
            .isFollow
        // Unlike showSubscribeLayout, this path skips the per-target preference check in
        // canShowSubscribeTip.
        if (!isFollow) {
            mvpContext.imPublicScreenVM.updateTopMarge(60f)
            mvpContext.hiidoReportVM.showSubscribe()
            subscribeView?.showSubscribeLayout()
            WhoHasSeenMeReporter.reportWhoHasSeenMeFollowGuideShow()
        } else {//已经关注
            hiddenSubscribeView()
        }
    }

    /**
     * 关注显示
     */
    private fun showSubscribeLayout() {
        if (canShowSubscribeTip()) {
            mvpContext.imPublicScreenVM.updateTopMarge(60f)
            mvpContext.hiidoReportVM.showSubscribe()
            subscribeView?.showSubscribeLayout()
        }
    }

    /**
     * 判断是否应该展示关注按钮
     */
    private fun canShowSubscribeTip(): Boolean {
        // Each target has its own preferences file, for example "im_subscribe123" for uid 123. A
        // missing "ShowSubscribe" key reads as true, so the prompt shows unless the key holds
        // false.
        val mSp = SharedPreferencesUtils.getSharedPreferences(
            mContext,
            "im_subscribe$mTargetUid",
            0
        )
        return mSp.getBoolean("ShowSubscribe", true)
    }

    /**
     * 隐藏关注按钮
     */
    private fun hiddenSubscribeView() {
        mvpContext.imPublicScreenVM.updateTopMarge(0f)
        subscribeView?.hideSubscribeLayout()
    }

    override fun subscribeBtnClick() {

    }

}
