/*
 * Manages the chat screen's guide prompts and post quote: a local emotion-guide message, a
 * floating hi button that sends a greeting, and a quote bar for a post carried in the message
 * bundle. It registers with the IM send service in onInit and unregisters in onDestroy, and every
 * outgoing message, in old or new format, hides the guides through onMsgSending. initView must
 * supply the views before the show and hide methods have a visible effect, since those methods use
 * safe calls on views that stay null until then. onDBInit hands the loaded message list to
 * mSocialAndPost, passing this class as its IPostVmCallback.
 */
package com.yy.im.module.room.refactor.viewmodel

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.data.UserInfoBean
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.hiyo.channel.base.service.IBigFaceService
import com.yy.hiyo.im.IMPostData
import com.yy.hiyo.im.ImService
import com.yy.hiyo.im.base.IMsgSendListener
import com.yy.hiyo.im.base.ImMsgReqParam
import com.yy.hiyo.im.base.data.IIMdata
import com.yy.hiyo.im.base.data.INewImData
import com.yy.hiyo.im.base.data.ImMsgScreenData
import com.yy.hiyo.im.base.data.ListDataState
import com.yy.im.R
import com.yy.im.chatim.IMContext
import com.yy.im.chatim.IMViewModel
import com.yy.im.model.ChatMessageData
import com.yy.im.module.room.post.NoSocialGuideAndNewPostComponent
import com.yy.im.module.room.post.PostQuoteView
import com.yy.im.module.room.refactor.callback.IPostVmCallback
import com.yy.im.module.room.utils.ChatMessageDataGenerator
import com.yy.im.module.room.utils.NoSocialGuideHandler

class IMPostVM : IMViewModel(), IPostVmCallback, IMsgSendListener {
    /**
     * Its isShowHi and isShowEmotion flags are read in onMsgSending to decide whether a send
     * should hide the guides.
     */
    private val mSocialAndPost =
        NoSocialGuideAndNewPostComponent()
    private var mPostQuoteView: PostQuoteView? = null
    private var mHiGuideView: YYImageView? = null // HI欢迎词 模式 悬浮在底部小气泡点击发送HI
    /**
     * Holds the one emotion-guide message currently in the list; non-null means it has been added,
     * and hidden clears it.
     */
    private var mEmotionGuideData: ChatMessageData? = null

    override fun onInit(mvpContext: IMContext) {
        super.onInit(mvpContext)
        // Registering here and removing in onDestroy ties the send callbacks to this view model's
        // lifetime.
        serviceManager.getService(ImService::class.java).sendService.addListener(this)
    }

    override fun addRecommendGameMsg(toUid: Long, gameId: String?, content: String?) {
        val messageData = ChatMessageDataGenerator.generateLocalRecommendGameData(gameId, toUid, content)
        mvpContext.imMsgVm.addChatMsgHistory(messageData)
    }

    override fun addEmotionGuideMsg(toUid: Long, content: String?) {
        // The guard keeps the emotion guide to a single entry: repeat calls do nothing until
        // hidden removes it and resets the field.
        if (mEmotionGuideData == null) {
            mEmotionGuideData = ChatMessageDataGenerator.generateLocalEmotionGuideData(toUid, content)
            mvpContext.imMsgVm.addChatMsgHistory(mEmotionGuideData!!, false)
        }
    }

    override fun insertChatMessage(chatMessageData: ChatMessageData?) {
        chatMessageData?.let {
            mvpContext.imMsgVm.addChatMsgHistory(it)
        }
    }

    override fun showHiGuideInput(toUid: Long) {
        // Makes the button visible before starting the slide-in, then reports event code 1 for
        // toUid; if initView has not run, only the report happens.
        mHiGuideView?.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(mContext, R.anim.hi_button_slide_in_left)
        anim.interpolator = DecelerateInterpolator()
        mHiGuideView?.startAnimation(anim)

        mvpContext.hiidoReportVM.reportNoSocialEvent(
            NoSocialGuideHandler.NoSocialReport(
                1,
                toUid, null, null
            )
        )
    }

    /**
     * Old-format and new-format sends both lead to onMsgSending, so either kind of sent message
     * hides the guides.
     */
    override fun onSendOldMsg(imMsgResParam: ImMsgReqParam?, msgBean: ImMessageDBBean?) {
        onMsgSending()
    }

    override fun onSendMsg(imMsgResParam: INewImData?) {
        onMsgSending()
    }

    private fun onMsgSending() {
        // Hides only when some guide is up: for example, sending while isShowHi is true hides the
        // guide component and then runs hidden.
        if (mSocialAndPost.isShowHi || mSocialAndPost.isShowEmotion || mEmotionGuideData != null) {
            mSocialAndPost.hideGuide()
            hidden()
        }
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy, and the big-face service is destroyed
        // after it.
        serviceManager.getService(ImService::class.java).sendService.removeListener(this)
        super.onDestroy()
        serviceManager.getService(IBigFaceService::class.java).destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Each resume re-shows the quote while the bundle still has postInfo; clearPostQuote nulls
        // it so that later resumes skip this.
        val postInfo = mvpContext.mMsgBundle.postInfo
        postInfo?.let {
            showPostQuote(it)
        }
    }

    fun showPostQuote(imPostData: IMPostData) {
        mPostQuoteView?.visibility = View.VISIBLE
        mPostQuoteView?.setData(imPostData)
    }

    fun onDBInit(list: List<IIMdata>?) {
        // A null list is passed as empty, so the guide flow starts even when no history was
        // loaded.
        mSocialAndPost.startFlow(
            mvpContext.mMsgBundle.mScene,
            mvpContext.mMsgBundle.mSource,
            mvpContext.mMsgBundle.gameIdFromGameResultPage,
            mTargetUid,
            list ?: emptyList(),
            this@IMPostVM
        )
    }

    private fun onHiButtonClick(self: UserInfoBean?, opposite: UserInfoBean?) {
        // When the lookup delivers a content and its index, the lambda reports event 2 with both
        // and then sends the content as a text message to mTargetUid with the opposite user's
        // avatar and nick.
        mSocialAndPost.findHiTemplates(
            mvpContext.mMsgBundle.mScene, self, opposite
        ) { content, index ->
            mvpContext.hiidoReportVM.reportNoSocialEvent(
                NoSocialGuideHandler.NoSocialReport(
                    2, mTargetUid, index, content
                )
            )
            mvpContext.imMsgVm.sendTextMsg(content, mTargetUid, opposite?.avatar, opposite?.nick)
        }
    }

    fun clearPostQuote() {
        // postInfo is cleared at once on the caller's thread, while hiding the view is posted to
        // the main thread; nothing happens when no post is attached.
        val info = mvpContext.mMsgBundle.postInfo
        if (info != null) {
            mvpContext.mMsgBundle.postInfo = null
            YYTaskExecutor.postToMainThread {
                mPostQuoteView?.visibility = View.GONE
            }
        }
    }

    fun initView(viewPostQuote: PostQuoteView?, btnHiGuide: YYImageView) {
        mHiGuideView = btnHiGuide
        mPostQuoteView = viewPostQuote
        // The click reads both users from the cached user-info map at click time, self by
        // AccountUtil.getUid() and opposite by mTargetUid; either may be null if not yet cached.
        mHiGuideView?.setOnClickListener {
            onHiButtonClick(
                mvpContext.imUserInfoVM.mCacheUserInfoList[AccountUtil.getUid()],
                mvpContext.imUserInfoVM.mCacheUserInfoList[mTargetUid]
            )
        }
    }

    fun onNewPostLikeClick(postMessage: ImMessageDBBean) {
        mSocialAndPost.handlePostLikeEvent(postMessage)
    }

    fun hidden() {
        // Removes the emotion guide from the list with a DEL change and clears the field so that
        // addEmotionGuideMsg may add a new one.
        if (mEmotionGuideData != null) {
            mvpContext.imMsgVm.notifyMsgListChange( ImMsgScreenData(mutableListOf(mEmotionGuideData!!), ListDataState.DEL))
            mEmotionGuideData = null
        }

        // hi欢迎词
        if (mHiGuideView != null && mHiGuideView?.visibility == View.VISIBLE) {
            val anim = AnimationUtils.loadAnimation(mContext, R.anim.hi_button_slide_out_left)
            anim.interpolator = AccelerateInterpolator()
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    mHiGuideView?.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            mHiGuideView?.startAnimation(anim)
        }
    }

}
