/*
 * Loads and holds the profiles of the current account and the chat target. onInit binds
 * headFrameType and requests both profiles. Results are cached by uid, stored in mMyUserInfo and
 * mTargetUserInfo, and passed to imOutOfLineVM and imTopBarVM. A failed request is retried after
 * 3000 ms, up to the failure limit. On each resume the target's head frame id is fetched; writing
 * it into headFrameType fires onOtherHeadFrameTypeUpdate through the Kvo binding, which sends the
 * frame URL to the top bar. onDestroy cancels any pending retry and removes the binding.
 */
package com.yy.im.module.room.refactor.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.UserInfoBean
import com.yy.appbase.kvo.HeadFrameType
import com.yy.appbase.service.IHonorService
import com.yy.appbase.service.IUserInfoService
import com.yy.appbase.service.OnGetHeadFrameCallback
import com.yy.appbase.service.callback.OnProfileListCallback
import com.yy.appbase.ui.toast.TopToastUtils
import com.yy.base.event.kvo.Kvo
import com.yy.base.event.kvo.KvoEventIntent
import com.yy.base.event.kvo.KvoMethodAnnotation
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.SystemUtils
import com.yy.im.R
import com.yy.im.chatim.IMContext
import com.yy.im.chatim.IMViewModel
import okhttp3.Call
import java.util.concurrent.ConcurrentHashMap

/**
 *《im模块功能说明》
 * <p>
 * Ex:
 * 功能1：Im房间 用户信息Vm～
 * <p>
 */
class ImUserInfoVM : IMViewModel() {

    var mFriendHeadUrl: String? = null
    var mMyUserInfo: UserInfoBean? = null
    var mTargetUserInfo: UserInfoBean? = null

    /**
     * Keys are uids after the AI shadow-uid remapping in setUserinfo. ImSubscribeVM reads the
     * target's nick from here. The initial capacity of 2 matches the two users requested.
     */
    val mCacheUserInfoList by lazy {
        ConcurrentHashMap<Long,UserInfoBean>(2)
    }

    val headFrameType = HeadFrameType()

    /**
     * Both error callbacks share this counter and it is never reset, so failures from every
     * attempt count toward the same limit.
     */
    private var getUserInfoFailedTimes = 0
    /**
     * A single Runnable instance is kept so that removeTask can find and cancel a pending retry.
     */
    private val userInfoRunnable = Runnable {
        initUserInfo()
    }

    private fun getHeadFrame() {
        serviceManager.getService(IHonorService::class.java).getSingleHeadFrame(
            mTargetUid,
            object : OnGetHeadFrameCallback {
                // Errors are ignored here, so headFrameType keeps its previous value.
                override fun onResponseError(id: Int, message: String?, response: String?) {
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                }

                override fun onGetHeadFrameSuccess(list: MutableList<Int>) {
                    if (list.isNotEmpty()) {
                        // Only the first id is used. Setting the Kvo field triggers
                        // onOtherHeadFrameTypeUpdate through the binding made in onInit.
                        headFrameType.setValue("headFrameType", list[0])
                    }
                }

            })
    }

    fun requestUserInfo(uids: List<Long>?, callback: OnProfileListCallback?) {
        // The profile request is handed to YYTaskExecutor instead of being made on the caller's
        // thread.
        YYTaskExecutor.execute(Runnable {
            serviceManager.getService(IUserInfoService::class.java).getUserInfo(
                uids,
                callback
            )
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        getHeadFrame()
    }

    override fun onDestroy() {
        super.onDestroy()
        YYTaskExecutor.removeTask(userInfoRunnable)
        Kvo.autoUnbindingFrom(headFrameType, this)
    }

    override fun onInit(mvpContext: IMContext) {
        super.onInit(mvpContext)
        // The binding names its handler by string, so renaming onOtherHeadFrameTypeUpdate without
        // updating this line would stop head frame updates.
        Kvo.addKvoBinding(this.headFrameType, this, "onOtherHeadFrameTypeUpdate")
        initUserInfo()
    }

    fun initUserInfo() {
        val uidList = ArrayList<Long>(2)
        uidList.add(AccountUtil.getUid())
        // The order of the two uids does not matter, because setUserinfo matches each returned
        // bean by uid.
        uidList.add(mTargetUid)
        requestUserInfo(uidList, object : OnProfileListCallback() {
            override fun onUISuccess(infoList: List<UserInfoBean>) {
                setUserinfo(infoList)
            }

            override fun onResponseError(code: Int, msg: String?, response: String?) {
                getUserInfoFailedTimes += 1
                // With a limit of 3, the first and second failures each schedule a retry in 3000
                // ms, and the third shows an error toast and logs. That makes at most three
                // requests.
                if (getUserInfoFailedTimes < MAX_GET_USER_INFO_FAILED_TIMES) {
                    // Removing the task before scheduling it again keeps at most one retry
                    // pending.
                    YYTaskExecutor.removeTask(userInfoRunnable)
                    YYTaskExecutor.execute(userInfoRunnable, 3000)
                } else {
                    YYTaskExecutor.postToMainThread(Runnable {
                        TopToastUtils.showErrorToast(
                            ResourceUtils.getString(R.string.data_error),
                            0
                        )
                    })
                    MLog.error(
                        "IMViewModel",
                        "initUserInfo onResponseError message:" + msg
                    )
                }
            }

            // Failures at the call level use the same counter and limit, but show the
            // network-retry message instead of the data-error message.
            override fun onError(call: Call?, e: Exception?, id: Int) {
                getUserInfoFailedTimes += 1
                if (getUserInfoFailedTimes < MAX_GET_USER_INFO_FAILED_TIMES) {
                    YYTaskExecutor.removeTask(userInfoRunnable)
                    YYTaskExecutor.execute(userInfoRunnable, 3000)
                } else {
                    YYTaskExecutor.postToMainThread(Runnable {
                        TopToastUtils.showErrorToast(
                            ResourceUtils.getString(R.string.check_network_and_retry),
                            0
                        )
                    })
                    MLog.error(
                        "IMViewModel",
                        "initUserInfo onResponseError Exception:" + e?.message
                    )
                }
            }
        })
    }

    private fun setUserinfo(list: List<UserInfoBean>?) {
        // A null list gives no retry, and the previously stored user info is left unchanged.
        if (list == null) {
            MLog.error(
                "IMViewModel",
                "initUserInfo onUISuccess null"
            )
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.data_error), 0)
            return
        }

        var myInfo: UserInfoBean? = null
        var userInfo: UserInfoBean? = null
        for (userInfoBean in list) {
            MLog.debug(
                "NewUserPathController",
                "setuserinfo uid: %s, shadowUid: %s",
                userInfoBean.uid,
                userInfoBean.shadowUid
            )
            // For an AI uid with a non-zero shadowUid, the bean itself is changed to carry the
            // shadowUid. Caching and matching below then use that id.
            if (userInfoBean.shadowUid != 0L && SystemUtils.isAI(userInfoBean.uid)) {
                userInfoBean.uid = userInfoBean.shadowUid
            }

            mCacheUserInfoList[userInfoBean.uid] = userInfoBean

            // If the target uid equals the account uid, this branch takes the bean and userInfo
            // stays null.
            if (userInfoBean.uid == AccountUtil.getUid()) {
                myInfo = userInfoBean
                if (MLog.isLogLevelBlowInfo()) MLog.info(
                    "IMViewModel",
                    "IM房间获取到自己的信息:" + userInfoBean.nick + ", avatar:" + userInfoBean.avatar
                )
            } else if (userInfoBean.uid == mTargetUid) {
                userInfo = userInfoBean
                if (MLog.isLogLevelBlowInfo()) MLog.info(
                    "IMViewModel", "IM房间获取到自己的信息:"
                            + userInfoBean.nick + ", avatar:" + userInfoBean.avatar
                )
            }
        }
        // Both fields are overwritten even when no bean matched, so a response without the target
        // resets mTargetUserInfo to null.
        onUserInfoUpdate(myInfo, userInfo)
    }

    private fun onUserInfoUpdate(myInfo: UserInfoBean?, userInfo: UserInfoBean?) {
        mMyUserInfo = myInfo
        mTargetUserInfo = userInfo

        //刷新离线主播提示页面
        mvpContext.imOutOfLineVM.updateUserInfo(mMyUserInfo, mTargetUserInfo)
        //刷新标题
        if (mTargetUserInfo != null) mvpContext.imTopBarVM.updateOtherUserInfo(
            mTargetUserInfo!!
        )
    }

    @KvoMethodAnnotation(
        name = "headFrameType",
        sourceClass = HeadFrameType::class
    )
    fun onOtherHeadFrameTypeUpdate(event: KvoEventIntent) {
        (event.source() as HeadFrameType).apply {
            val headFrameId = headFrameType.toInt()
            mFriendHeadUrl =
                serviceManager.getService(IHonorService::class.java).getHeadFrameUrlFromCache(
                    headFrameId
                )
            mvpContext.imTopBarVM.updateOtherHeadFrame(mFriendHeadUrl)
        }
    }

    companion object {
        //最大获取用户信息重试的次数
        private const val MAX_GET_USER_INFO_FAILED_TIMES = 3
    }
}
