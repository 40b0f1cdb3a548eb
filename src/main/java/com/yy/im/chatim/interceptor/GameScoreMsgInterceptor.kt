/*
 * Turns the shared game result held in GameStateManager into chat messages: it appends a game card
 * to the given message list and, when a score exists, swaps the old score cards for a new one.
 * showGameScoreCard is the entry point. It calls updateGameCardMsg, then checkScoreUpdate, which
 * deletes the old score cards and calls insertScoreMsg, and finally it resets GameStateManager.
 * Every added or deleted message is mirrored through mvpContext.imMsgVm, so the visible list and
 * the stored messages change together. Card contents come from ChatMessageDataGenerator, using the
 * pk id and game info supplied by the IGameVmCallback.
 */
package com.yy.im.chatim.interceptor

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.hiyo.im.base.data.IIMdata
import com.yy.im.chatim.IMContext
import com.yy.im.chatim.IMsgRecvListener
import com.yy.im.module.room.GameStateManager
import com.yy.im.module.room.refactor.callback.IGameVmCallback
import com.yy.im.module.room.utils.ChatMessageDataGenerator
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

class GameScoreMsgInterceptor(
        private val mvpContext: IMContext,
        private val mTargetUid: Long,
        private val callback: IGameVmCallback
) : IMsgRecvListener {

    companion object {
        const val TAG = "GameMsgInterceptor"
    }

    /**
     * 根据游戏状态插入游戏卡片，有比分时更新比分卡片，最后重置游戏状态
     * @param imList
     */
    fun showGameScoreCard(imList: MutableList<IIMdata>) {
        // The scores and state are copied into locals first because GameStateManager is shared
        // static state and resetState runs at the end of this method.
        val myWinScore = GameStateManager.mMyScore
        val targetUserWinScore = GameStateManager.mFriendScore
        val gameState = GameStateManager.getGameState(AccountUtil.getUid(), mTargetUid)
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(
                    TAG,
                    "showGameScoreCard state:%d myScore:%d, otherScore:%d",
                    gameState,
                    myWinScore,
                    targetUserWinScore
            )
        }
        updateGameCardMsg(gameState, imList)
        // Example: state 1 with scores 2 and 0 adds a game card and replaces the score card. State
        // 1 with scores 0 and 0, or state 0 with any scores, adds only the game card. A negative
        // state adds neither.
        if (gameState > 0 && (myWinScore > 0 || targetUserWinScore > 0)) {
            checkScoreUpdate(myWinScore, targetUserWinScore, imList)
        }
        GameStateManager.resetState()
    }

    //更新游戏卡片消息
    private fun updateGameCardMsg(gameSate: Int, imList: MutableList<IIMdata>) {
        // Only a negative state skips the card, so state 0 and positive states both produce one.
        if (gameSate < 0) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "updateGameCardMsg gameSate: %s", gameSate)
            }
            return
        }
        val serviceManager = ServiceManagerProxy.getServiceManager()
        if (serviceManager == null || serviceManager.getService(IGameInfoService::class.java) == null) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "updateGameCardMsg service null")
            }
            return
        }
        //插入游戏卡片消息
        val friends = GameStateManager.friends
        val avatars: MutableList<String> = ArrayList(2)
        // friends holds uids as strings, so each numeric uid is concatenated with "" before the
        // lookup.
        if (friends.contains("" + mTargetUid)) {
            val mTargetUserInfo = mvpContext.imUserInfoVM.mTargetUserInfo
            val avatar = mTargetUserInfo?.avatar ?: ""
            avatars.add(avatar)
        }
        if (friends.contains("" + AccountUtil.getUid())) {
            val mMyUserInfo = mvpContext.imUserInfoVM.mMyUserInfo
            val avatar = mMyUserInfo?.avatar ?: ""
            avatars.add(avatar)
        }
        // The avatar passed to the generator comes from the cached user map keyed by uid, not from
        // mMyUserInfo above. A missing cache entry passes null.
        val mMyUserInfo = mvpContext.imUserInfoVM.mCacheUserInfoList[AccountUtil.getUid()]
        // If the service or the game info for the bundle's gameId is null, nothing is added and
        // the method ends without logging.
        ServiceManagerProxy.getServiceManager()?.getService(IGameInfoService::class.java)?.getGameInfoByGid(mvpContext.mMsgBundle.gameId)?.let { info ->
            val chatMessageData =
                    ChatMessageDataGenerator.generateGameCardData(
                            info,
                            callback.receiveGamePkId, //pkID
                            System.currentTimeMillis(),
                            "",
                            null,
                            AccountUtil.getUid(),
                            gameSate,
                            mMyUserInfo?.avatar, mTargetUid
                    )
            // The card is flagged as sent by the current user and appended to the end of the list.
            // It is saved to the database only when the generator produced a messageDBBean.
            chatMessageData.message.isSendByMe = true
            imList.add(chatMessageData)
            chatMessageData.messageDBBean?.let { mvpContext.imMsgVm.addDBMsg(it) }
        }
    }

    /**
     * 删除旧的比分卡片并插入新的比分卡片
     */
    private fun checkScoreUpdate(
            currentScore: Int, currentFriendScore: Int, recyMsgList: MutableList<IIMdata>
    ) {
        //删掉界面上已经显示的比分卡片
        val iterator = recyMsgList.iterator()
        // An explicit iterator allows removal during traversal without
        // ConcurrentModificationException. Every message of type 56 is deleted from both the
        // database and the list before the new score card is appended.
        while (iterator.hasNext()) {
            val chatMessageData = iterator.next()
            if (chatMessageData.messageDBBean != null
                    && chatMessageData.messageDBBean!!.msgType == 56
            ) {
                mvpContext.imMsgVm.deleteDBMsg(chatMessageData.messageDBBean)
                iterator.remove()
            }
        }
        insertScoreMsg(currentScore, currentFriendScore, recyMsgList)
    }

    private fun insertScoreMsg(
            currentScore: Int,
            currentFriendScore: Int,
            recyMsgList: MutableList<IIMdata>,
    ) {
        //更新比分卡片
        val gameInfo = callback.gameInfo
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "checkScoreUpdate mTargetUid:%d", mTargetUid)
        }
        val mMyUserInfo = mvpContext.imUserInfoVM.mCacheUserInfoList[AccountUtil.getUid()]
        val mTargetUserInfo = mvpContext.imUserInfoVM.mCacheUserInfoList[mTargetUid]
        val chatMessageData = ChatMessageDataGenerator
                .generateGameScoreData(
                        gameInfo,
                        callback.receiveGamePkId, //pkID
                        System.currentTimeMillis(),
                        mTargetUid,
                        mMyUserInfo?.avatar,
                        mTargetUserInfo?.avatar,
                        currentScore,
                        currentFriendScore
                )
        // The new score card goes to the end of the list, is persisted when it has a DB bean, and
        // triggers the show event each time this runs.
        recyMsgList.add(chatMessageData)
        chatMessageData.messageDBBean?.let { mvpContext.imMsgVm.addDBMsg(it) }
        HiidoStatis.reportEvent(
                HiidoEvent.obtain()
                        .eventId("20023799")
                        .put("function_id", "score_pop_show")
        )
    }
}
