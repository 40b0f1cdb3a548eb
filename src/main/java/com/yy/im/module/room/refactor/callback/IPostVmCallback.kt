/*
 * Callback contract for adding recommended-game and emotion-guide messages for a target uid,
 * showing hi-guide input, and inserting a ChatMessageData into the chat.
 */
package com.yy.im.module.room.refactor.callback

import com.yy.im.model.ChatMessageData

interface IPostVmCallback {

    /**
     * 发送推荐游戏消息
     */
    fun addRecommendGameMsg(toUid: Long, gameId: String?, content: String?)

    /**
     * 发送引导输入的内容
     */
    fun showHiGuideInput(toUid: Long)

    /**
     * 添加情绪引导
     */
    fun addEmotionGuideMsg(toUid: Long, content: String?)

    /**
     * 插入聊天消息
     */
    fun insertChatMessage(chatMessageData: ChatMessageData?)
}
