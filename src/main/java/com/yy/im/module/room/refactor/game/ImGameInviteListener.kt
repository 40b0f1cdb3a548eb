/*
 * Filters incoming game-invite messages for one chat and turns them into UI actions on callback.
 * onGameInviteArrived drops null messages and any with a nonzero shadowUid, reports the rest, then
 * posts the per-type work to the main thread. An invite records its pkId and inserts a game card,
 * a cancel or reject removes the card and shows a tip, and an accept only removes the card. Every
 * branch ignores messages whose fromUserId is not mTargetUid, and receivePkInvite and
 * othersCancelGameInvite hold the card insert and cancel steps.
 */
package com.yy.im.module.room.refactor.game

import com.yy.appbase.im.GameMessageModel
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.framework.core.BaseMsgDef
import com.yy.framework.core.MsgDispatcher
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.teamgame.TeamModeHelper
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.hiyo.game.service.callback.IIMGameInviteListener
import com.yy.im.chatim.IMContext
import com.yy.im.module.room.refactor.callback.IGameVmCallback

/**
 * Handles game invite, cancel, reject and accept messages for one chat and acts only on those sent by
 * mTargetUid, forwarding the UI work to callback.
 */
class ImGameInviteListener(
    private val mvpContext: IMContext,
    private val mTargetUid: Long,
    private val callback: IGameVmCallback
) : IIMGameInviteListener {

    companion object {
        const val TAG = "ImGameInviteListener"
    }

    /**
     * The filtering and reporting run on the caller's thread, while the per-type work is posted to
     * the main thread, so the callback methods are called from there.
     */
    override fun onGameInviteArrived(gameMessageModel: GameMessageModel?) {
        if (gameMessageModel == null) {
            return
        }
        // A nonzero shadowUid marks a message that is only logged: it returns before any reporting
        // or UI work, whatever its type.
        if (gameMessageModel.shadowUid != 0L) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(
                    TAG,
                    "onGameInviteArrived gameId=%s, ai=%s, shadowUserId=%s",
                    gameMessageModel.gameId,
                    gameMessageModel.fromUserId,
                    gameMessageModel.shadowUid
                )
            }
            return
        } else {
            // Only messages with shadowUid 0 reach this report, and it runs before the type
            // switch, so cancels, rejects and accepts are reported here too.
            mvpContext.hiidoReportVM.aiInvite(gameMessageModel)
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(
                    "IMViewModel",
                    "onGameInviteArrived gameId=%s, fromUserId=%d",
                    gameMessageModel.gameId,
                    gameMessageModel.fromUserId
                )
            }
        }

        // Each branch exits the posted lambda with return@postToMainThread, not
        // onGameInviteArrived itself.
        YYTaskExecutor.postToMainThread {
            when (gameMessageModel.type) {

                // invite
                0 -> {
                    // Asks synchronously through MsgDispatcher whether invites may be shown; a
                    // null or non-Boolean reply counts as true, so the invite is shown unless a
                    // handler answers false.
                    val isShowInvite =
                        MsgDispatcher.getInstance()
                            .sendMessageSync(BaseMsgDef.MSG_IF_RECEIVE_GAME_INVITE) as? Boolean
                            ?: true

                    // Example: with mTargetUid 100, an invite from user 200 is dropped here, as is
                    // any invite when the dispatcher answered false.
                    if (!isShowInvite || gameMessageModel.fromUserId != mTargetUid) {
                        return@postToMainThread
                    }

                    val mReceiveInvitePkId = gameMessageModel.pkId
                    // The multi-mode setting is taken from gameTemplate before the game lookup, so
                    // it changes even if a later null check ends the branch.
                    callback.setInviteAcceptMultiMode(gameMessageModel.gameTemplate)
                    if (MLog.isLogLevelBlowInfo()) MLog.info(
                        TAG,
                        "onGameInviteArrived mReceiveInvitePkId=%s",
                        mReceiveInvitePkId
                    )
                    // If the service manager, the game service or the game info for gameId is
                    // missing, the branch ends here: no pkId is recorded and no card is inserted.
                    val serviceManager = ServiceManagerProxy.getServiceManager() ?: return@postToMainThread
                    val gameInfoService = serviceManager.getService(IGameInfoService::class.java) ?: return@postToMainThread
                    val gameInfo = gameInfoService.getGameInfoByGid(gameMessageModel.gameId) ?: return@postToMainThread
                    //1.记录消息来自哪个场景
                    callback.addPkIdFromMsg(mReceiveInvitePkId, gameMessageModel.imGameInviteSource)
                    //2.第一时间记录
                    callback.addPkIdWithPrecipitationSource(mReceiveInvitePkId)
                    val extendInfo = HashMap<String, Any>()
                    // Only when gameTimeLimitType is 2 are roomId and infoPayload passed on;
                    // otherwise the card gets an empty map.
                    if (gameMessageModel.gameTimeLimitType == 2) {
                        extendInfo["roomId"] = gameMessageModel.roomId
                        extendInfo["infoPayload"] = gameMessageModel.infoPayload
                    }
                    // The mode argument is what TeamModeHelper resolves for gameTemplate in this
                    // game, and fromUid here is mTargetUid, which the check above made equal to
                    // the sender.
                    receivePkInvite(
                        gameInfo, mReceiveInvitePkId, gameMessageModel.serverTime,
                        TeamModeHelper.getModeInfoById(gameInfo, gameMessageModel.gameTemplate), extendInfo, mTargetUid
                    )

                    // The friendship check and the pk report run only after the card has been
                    // inserted.
                    mvpContext.friendShipVM.checkFriendShip(mTargetUid)
                    mvpContext.hiidoReportVM.pkGame(gameMessageModel)

                }
                // cancel
                1 -> {
                    if (MLog.isLogLevelBlowInfo()) MLog.info(TAG, "执行游戏取消")

                    // A cancel needs no game lookup: the card is removed by pkId alone.
                    if (gameMessageModel.fromUserId != mTargetUid) {
                        return@postToMainThread
                    }
                    othersCancelGameInvite(gameMessageModel.pkId)
                }
                // reject
                2 -> {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "onGameInviteArrived PK_REJECT")
                    }
                    if (gameMessageModel.fromUserId != mTargetUid) {
                        return@postToMainThread
                    }

                    // Unlike a cancel, a reject looks up the game info and passes it with the pkId
                    // to removeGameCardMsg; a missing service or game skips both the removal and
                    // the tip.
                    val serviceManager = ServiceManagerProxy.getServiceManager() ?: return@postToMainThread
                    val gameInfoService = serviceManager.getService(IGameInfoService::class.java) ?: return@postToMainThread
                    val gameInfo = gameInfoService.getGameInfoByGid(gameMessageModel.gameId) ?: return@postToMainThread
                    callback.removeGameCardMsg(gameInfo, gameMessageModel.pkId)
                    callback.showGameInviteTips(1, false, false)

                }
                // accept: the invite is answered and the game starts
                3 -> {
                    if (gameMessageModel.fromUserId != mTargetUid) {
                        return@postToMainThread
                    }
                    // An accepted invite only removes the card, passing null for the game info.
                    callback.removeGameCardMsg(null, gameMessageModel.pkId)
                }
                else -> {
                }
            }
        }

    }

    override fun onGameInviteIncompatibled() {
        if (MLog.isLogLevelBlowInfo()) MLog.info(TAG, "游戏不兼容")
    }


    /**
     * Inserts the invite card through callback with the fixed final argument 2, then reports
     * game_passive_invite_show for the same game and pkId.
     */
    fun receivePkInvite(
        gameInfo: GameInfo?, pkId: String?, serverTime: Long,
        gameModeName: String?, extendInfo: Map<String, Any>?, fromUid: Long
    ) {
        callback.insertGameCardMsg(
            gameInfo,
            pkId,
            serverTime,
            gameModeName,
            extendInfo,
            fromUid,
            2
        )
        callback.onReportGameEvent(
            "game_passive_invite_show", gameInfo, pkId
        )
    }

    /**
     * Removes the card by pkId without game info and shows tip 0, where a reject in
     * onGameInviteArrived shows tip 1.
     */
    fun othersCancelGameInvite(pkId: String?) {
        callback.removeGameCardMsg(null, pkId)
        callback.showGameInviteTips(0, false, false)
    }
}
