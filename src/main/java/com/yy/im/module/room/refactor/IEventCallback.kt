/*
 * Base class for chat room event handling: each event method is an open no-op, or returns false or
 * null, so a subclass overrides only the events it needs. The one non-open method,
 * shouldShowTimeInfo, decides whether a message row gets a time header. It finds the message in
 * the list from getData() and compares its send time with the entry before it. Since getData()
 * returns an empty list unless overridden, time headers depend on that override.
 */
package com.yy.im.module.room.refactor

import android.app.Activity
import android.view.View
import androidx.core.util.Pair
import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.kvo.HeadFrameType
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.im.base.data.IIMdata
import com.yy.im.model.ChatMessageData
import com.yy.im.module.room.callback.Callback
import com.yy.im.module.room.data.OfficialGamePushInfo
import com.yy.im.module.room.holder.ChatBaseHolder
import com.yy.im.module.room.utils.NoSocialGuideHandler

/**
 * 聊天室事件回调
 */
abstract class IEventCallback {
    /**
     * 社区入口点击事件
     *
     */
    open fun onBbsClick() {
    }

    /**
     * 头像点击事件
     *
     * @param uid 用户id
     * @param source 点击来源
     */
    open fun onUserAvatarClick(uid: Long, source: Int) {
    }

    /**
     * 屏蔽事件
     */
    open fun onBlock() {
    }

    /**
     * 图片点击事件
     *
     * @param v view
     * @param item item
     */
    open fun onImageClick(v: View?, item: ChatMessageData?) {
    }

    /**
     * 通用图文消息点击
     *
     * @param data
     */
    open fun onCommonTxtPicClick(data: ChatMessageData?) {
    }

    /**
     * 表情区域图片点击事件
     *
     * @param data
     */
    open fun onEmojiImageClick(data: ChatMessageData?) {
    }

    /**
     * 聊天消息图片点击事件
     *
     * @param v view
     * @param data item
     */
    open fun onChatMessageImageClick(v: View?, data: ChatMessageData?) {
    }

    /**
     * 内容点击事件
     *
     * @param v view
     * @param item item
     */
    open fun onContentClick(v: View?, item: ChatMessageData?) {
    }

    /**
     * message长按
     *
     * @param item
     * @param v
     */
    open fun onChatMessageItemLongClick(item: ChatMessageData?, v: View?) {
    }

    /**
     * 语音邀请卡片长按
     *
     * @param v
     * @param data
     */
    open fun onVoiceRoomInviteLongClick(v: View?, data: ChatMessageData?) {
    }

    /**
     * 举报接口
     * @param activity 上下文
     * @param type 被举报对象类型
     * @param serial 被举报对象id
     */
    open fun reportApply(activity: Activity?, type: Int, serial: String?) {
    }

    /**
     * 游戏邀请沉淀消息点击
     * @param gid  点击的小游戏Id
     * @param precipitationSource 沉淀来源
     */
    open fun onClickGameInvitePrecipitationMsg(gid: String?, precipitationSource: Int) {
    }

    /**
     * 新帖子点赞点击
     */
    open fun onNewPostLikeClick(postMessage: ImMessageDBBean) {
    }

    /**
     * 语音房邀请卡片点击
     */
    open fun onVoiceRoomInviteClick(
        roomId: String?,
        roomPwdToken: String?,
        isSendByMe: Boolean,
        familyDetailUrl: String?,
        uid: Long,
        roomSource: String?
    ) {
    }

    /**
     * 帖子详情跳转
     */
    open fun jumpPostDetail(postId: String?) {
    }

    /**
     * 消息点击事件
     *
     * @param item 点击的消息
     * @return true 事件被消费 false 事件未被消费
     */
    open fun onItemClick(item: ChatMessageData?): Boolean {
        // By default the click is reported as not consumed, so the caller keeps its own handling.
        return false
    }

    open fun onPopDismiss() {
    }

    /**
     * 是否展示时间行
     */
    fun shouldShowTimeInfo(data: ChatMessageData?): Boolean {
        // A message without a database bean never gets a time row; this check also keeps the later
        // !! calls from failing.
        if (data?.messageDBBean == null) {
            return false
        }
        val dataList = getData()
        // indexOf compares with equals, and a message not in the list gives -1, which matches none
        // of the checks below and ends as false.
        val position = dataList.indexOf(data)
        // The first row shows its time unless its msgType is 16.
        if (position == 0) {
            return data.messageDBBean!!.msgType != 16
        }
        // The second row shows its time whenever its msgType is not 16; a type-16 second row falls
        // through to the interval check against the first row.
        if (1 == position && dataList.isNotEmpty() && data.messageDBBean!!.msgType != 16) {
            return true
        }
        var showTime = false
        if (0 <= position - 1) {
            // Worked case: previous sendTime 100000 and current 100000 plus
            // INTERVAL_FOR_SHOWING_TIME_INFO gives false, and one more unit gives true. The
            // previous time is read from messageDBBean but the current one from data.message, and
            // a previous entry with no bean yields false.
            val preData = dataList[position - 1]
            if (preData.messageDBBean != null) {
                val preTime = preData.messageDBBean!!.sendTime
                val currTime = data.message.sendTime
                // 与上一条消息间隔超过一分钟才展示时间
                showTime = currTime - preTime > ChatBaseHolder.INTERVAL_FOR_SHOWING_TIME_INFO
            }
        }
        return showTime
    }

    /**
     * With this empty default, shouldShowTimeInfo returns false for every message, so a subclass
     * that wants time rows must return the live message list.
     */
    open fun getData(): List<IIMdata>{
        return ArrayList<IIMdata>()
    }

    /**
     * "设置" (去设置)
     */
    open fun onGoSettingClick() {
    }

    /**
     * 游戏邀请操作
     * @param operate 操作类型
     */
    open fun inviteOperate(operate: Int, isTimeout: Boolean, gameInfo: GameInfo?, pkId: String?, ext: Map<String, Any>?) {
    }

    /**
     * 隐藏无社交引导
     */
    open fun hideNoSocialGuide() {
    }

    /**
     * 上报无社交引导事件
     *
     * @param data 上报数据
     */
    open fun reportNoSocialEvent(data: NoSocialGuideHandler.NoSocialReport?) {
    }

    /**
     * 获取头像框的数据
     */
    open fun getHeadFrameType(): HeadFrameType?{
        // By default no head frame data is supplied.
        return null
    }

    /**
     * 发送图片消息
     */
    open fun sendImgMsg(
        localPath: String?,
        remoteUrl: String?,
        tag: String?,
        toUserId: Long,
        toUserAvatar: String?,
        toUserName: String?,
        width: Int,
        height: Int,
        gifFrom: Int,
        tinyGif: String?,
        emojitType: Int
    ) {
    }

    open fun onViewMoreClick(data: ChatMessageData?, position: Int, info: OfficialGamePushInfo?){

    }

    open fun onReportOutOfLine(messageData: ChatMessageData, position: Int){

    }

    open fun onNoMoreNotice(){

    }

    /**
     * The default no-op never invokes the passed callback, so a caller waiting on it gets no
     * answer unless this is overridden.
     */
    open fun onTitleMoreClick(gid: String?, isShowNotify: Boolean, callback: Callback<Pair<String?, Boolean>>?){

    }
}
