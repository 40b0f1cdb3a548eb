/*
 * Reacts to team-game invite events for one IM conversation with mTargetUid, turning them into
 * chat updates through IGameVmCallback and imInputVm, toasts, global notifications and game
 * service calls. An invite success records the team and game ids, sends the invite card and caches
 * the invite. A failure marks the send as failed, with its own toast and notification for full,
 * maintaining and no-match codes. Accepting, whether by this user or by the peer, removes the game
 * card, starts teamMatchGame and then unregisters this listener. Each service is looked up again
 * on every call through ServiceManagerProxy, and a missing service makes its step silently skip
 * through the safe calls.
 */
package com.yy.im.module.room.refactor.game

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.UserInfoBean
import com.yy.appbase.im.GameMessageModel
import com.yy.appbase.service.IUserInfoService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.callback.OnProfileListCallback
import com.yy.appbase.ui.toast.TopToastUtils
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.StringUtils
import com.yy.base.utils.ToastUtils
import com.yy.framework.core.Notification
import com.yy.framework.core.NotificationCenter
import com.yy.hiyo.game.base.GameNotificationDef
import com.yy.hiyo.game.base.teamgame.TeamInviteResCodeHelper
import com.yy.hiyo.game.base.teamgame.TeamModeHelper
import com.yy.hiyo.game.service.IGameCenterService
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.hiyo.game.service.IGameInviteService
import com.yy.hiyo.game.service.bean.GameContextDef
import com.yy.hiyo.game.service.bean.GameTeamMatchContext
import com.yy.hiyo.game.service.callback.IIMTeamGameListener
import com.yy.im.R
import com.yy.im.chatim.IMContext
import com.yy.im.module.room.refactor.callback.IGameVmCallback
import okhttp3.Call

/**
 * mvpContext supplies imInputVm, context and controller; mTargetUid is the conversation peer, used
 * as the invite target and, when this user joins, as the inviter.
 */
class IMTeamGameListener(private val mvpContext: IMContext, private val mTargetUid: Long, private val callback: IGameVmCallback) :
    IIMTeamGameListener {
    /**
     * Kept so the anonymous OnProfileListCallback below can unregister this outer listener; inside
     * that object, this would refer to the callback instead.
     */
    private val teamGameListener: IIMTeamGameListener = this
    override fun onTeamGameImInviteSuccessRes(gameId: String?, teamId: String?, gameTemplate: Int) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onTeamGameImInviteSuccessRes gameId=%s, teamId", gameId, teamId)
        }
        // With an empty teamId nothing is recorded or sent.
        if (StringUtils.isEmpty(teamId)) {
            return
        }
        // The ids are stored before the game lookup, so they are kept even when the game is
        // unknown and no card is sent.
        callback.setInvitePkIdAndGameId(teamId, gameId)
        val infoService = ServiceManagerProxy.getServiceManager()
            ?.getService(IGameInfoService::class.java)
        val gameInfo = infoService?.getGameInfoByGid(gameId)
        if (gameInfo != null) {
            // The mode info is found by matching gameTemplate against this game's modes.
            callback.sendInviteSuccess(gameInfo, teamId, TeamModeHelper.getModeInfoById(gameInfo, gameTemplate))
            //缓存邀请
            ServiceManagerProxy.getServiceManager()
                ?.getService(IGameInviteService::class.java)
                ?.addGameInvite(gameInfo, AccountUtil.getUid(), mTargetUid,
                    teamId, 1,
                    System.currentTimeMillis(), gameTemplate, false)
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "mIMTeamGameListener onTeamGameImInviteRes teamId=%s", teamId)
            }
        }
    }

    override fun onTeamGameImInviteFailRes(code: Long, gameId: String?) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onTeamGameImInviteFailRes gameId=%s, code=%d", gameId, code)
        }
        // Full, maintaining and no-match codes each mark the send as failed, show a top error
        // toast, post a global game notification and return early.
        if (code == TeamInviteResCodeHelper.CODE_FULL) {
            mvpContext.imInputVm.sendGameInviteFail(gameId)
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_game_full), 1)
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_FULL))
            return
        }
        if (code == TeamInviteResCodeHelper.CODE_MAINTAINING) {
            mvpContext.imInputVm.sendGameInviteFail(gameId)
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_maintening), 1)
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_MAINTAINING))
            return
        }
        if (code == TeamInviteResCodeHelper.CODE_NO_MATCH) {
            mvpContext.imInputVm.sendGameInviteFail(gameId)
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.nogame_matchfail_tip), 1)
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_MATCH_NOT_HAVE))
            return
        }
        // Other codes go to TeamInviteResCodeHelper only when the game is known; an unknown game
        // is just logged.
        val infoService = ServiceManagerProxy.getServiceManager()
            ?.getService(IGameInfoService::class.java)
        val gameInfo = infoService?.getGameInfoByGid(gameId)
        if (gameInfo != null) {
            TeamInviteResCodeHelper.handleResCode(code, mvpContext.context,
                mvpContext.controller, gameInfo)
        } else {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "gameInfo == null gameId=%s", gameId)
            }
        }
        // Reached for every code not handled above, whether or not the game was found.
        mvpContext.imInputVm.sendGameInviteFail(gameId)
    }

    /**
     * Only logs; a successful cancel changes nothing in the chat.
     */
    override fun onTeamGameImCancelSuccessRes(teamId: String?, targetUid: Long) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onTeamGameImCancelSuccessRes teamId=%s, targetUid=%d", teamId, targetUid)
        }
    }

    /**
     * Only logs the failure code.
     */
    override fun onTeamGameImCancelFailRes(code: Long) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onTeamGameImCancelFailRes code=%d", code)
        }
    }

    override fun onTeamGameImInviteAcceptRes(
        gameId: String?,
        teamId: String?,
        accept: Boolean,
        teamTemplete: Int
    ) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onTeamGameImInviteAcceptRes gameId=%s, teamId=%s", gameId, teamId)
        }
        val infoService = ServiceManagerProxy.getServiceManager()
            ?.getService(IGameInfoService::class.java)
        // For an unknown game, neither accepting nor rejecting does anything.
        val gameInfo = infoService?.getGameInfoByGid(gameId)
        if (gameInfo != null) {
            // The model is filled only on the reject path, where only its pkId is read afterwards.
            val model = GameMessageModel()
            if (accept) {
                //参与游戏
                val userInfoService = ServiceManagerProxy.getServiceManager()
                    ?.getService(IUserInfoService::class.java)
                // Both profiles are read from the value returned directly, with no callback, so
                // the join proceeds only if both come back non-null.
                var myUserInfo = userInfoService?.getUserInfo(AccountUtil.getUid(), null)
                var otherInfo = userInfoService?.getUserInfo(mTargetUid, null)
                // Missing profiles show a toast posted to the main thread, and the join below
                // does not run.
                if (myUserInfo == null || otherInfo == null) {
                    YYTaskExecutor.postToMainThread(object : Runnable {
                        override fun run() {
                            ToastUtils.showToast(mvpContext.context, ResourceUtils.getString(R.string.game_invalid), 20)
                        }
                    })
                    return
                }
                // The hidden-finish flag and the card removal happen before the match starts.
                callback.setIsHiddenFinish(true)
                //移除界面上的游戏卡片
                callback.removeGameCardMsg(gameInfo, teamId)
                // The peer invited this user, so inviteUid is the peer; the accept-notify path
                // below uses this user's own uid instead.
                val teamMatchContext: GameTeamMatchContext = GameTeamMatchContext(GameContextDef.JoinFrom.FROM_IM)
                teamMatchContext.gameInfo = gameInfo
                teamMatchContext.teamId = teamId
                teamMatchContext.multiModeCode = teamTemplete
                teamMatchContext.inviteUid = mTargetUid
                // Both join paths set the coins_game_from_invite extension value to true.
                teamMatchContext.addExtendValue("coins_game_from_invite", true)
                ServiceManagerProxy.getServiceManager()
                    ?.getService(IGameCenterService::class.java)
                    ?.teamMatchGame(gameInfo, teamMatchContext)
                //移除im对本会话listener
                val gameInviteService = ServiceManagerProxy.getServiceManager()
                    ?.getService(IGameInviteService::class.java)
                val teamInviteService = gameInviteService?.getGameTeamInviteService()
                // Unregistering stops further team-game events from reaching this conversation
                // after joining; the pending send invite is cancelled afterwards.
                teamInviteService?.unRegisterImTeamGameListener(this)
                callback.cancelSendInvite()
            } else {
                //拒绝游戏邀请
                model.pkId = teamId
                model.type = 2
                model.toUserId = mTargetUid
                model.gameId = gameId
                model.gameName = gameInfo.gname
                // Integer.valueOf parses modulerVer as a decimal string into the game version.
                model.gameVersion = Integer.valueOf(gameInfo.modulerVer)
                // The cached invite is removed by teamId on YYTaskExecutor's background executor
                // rather than on the calling thread.
                YYTaskExecutor.execute(object : Runnable {
                    override fun run() {
                        //取消缓存的邀请
                        ServiceManagerProxy.getServiceManager()
                            ?.getService(IGameInviteService::class.java)?.removeGameInvite(model.pkId)
                    }
                })
            }
        }
    }

    override fun onTeamGameImInviteAcceptFailRes(
        gameId: String?,
        teamId: String?,
        accept: Boolean,
        code: Long
    ) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onTeamGameImInviteAcceptFailRes gameId=%s, code=%d", gameId, code)
        }
        val infoService = ServiceManagerProxy.getServiceManager()
            ?.getService(IGameInfoService::class.java)
        val gameInfo = infoService?.getGameInfoByGid(gameId)
        // With a known game, the card is removed first and the code is then handled by
        // TeamInviteResCodeHelper; an unknown game is ignored.
        if (gameInfo != null) {
            callback.removeGameCardMsg(gameInfo, teamId)
            TeamInviteResCodeHelper.handleResCode(code, mvpContext.context,
                mvpContext.controller, gameInfo)
        }
    }

    override fun onTeamGameImAcceptNotify(
        gameId: String?,
        teamId: String?,
        template: Int,
        isAccept: Boolean
    ) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "mIMTeamGameListener onTeamGameImAcceptNotify teamId=%s, gameId=%s", teamId, gameId)
        }
        // A notify without a teamId is ignored.
        if (StringUtils.isEmpty(teamId)) {
            return
        }

        val userInfoService = ServiceManagerProxy.getServiceManager()
            ?.getService(IUserInfoService::class.java)
        val infoService = ServiceManagerProxy.getServiceManager()
            ?.getService(IGameInfoService::class.java)
        val gameInfo = infoService?.getGameInfoByGid(gameId)
        if (gameInfo != null) {

            // The peer's profile is fetched asynchronously; only a non-empty result continues, and
            // a decline does nothing.
            userInfoService?.getUserInfo(mTargetUid, object : OnProfileListCallback() {
                override fun onUISuccess(userInfo: List<UserInfoBean?>?) {
                    if (userInfo == null || userInfo.size < 1) {
                        return
                    }
                    if (isAccept) {
                        // If this user's own profile is missing, the method returns before the
                        // cached invite is removed.
                        var myUserInfo = ServiceManagerProxy.getServiceManager()
                            ?.getService(IUserInfoService::class.java)?.getUserInfo(AccountUtil.getUid(), null)
                            ?: return
                        val inviteService = ServiceManagerProxy.getServiceManager()?.getService(IGameInviteService::class.java)
                        // The game is joined only while the invite is still cached, so an invite
                        // already removed, for example after a reject, is not joined.
                        if (inviteService?.isGameInviteExist(teamId) == true) {
                            callback.setIsHiddenFinish(true)
                            if (!MLog.isLogLevelAboveDebug()) {
                                MLog.debug(TAG, "onTeamGameImAcceptNotify othersJoinYourGameInvite")
                            }
                            //移除界面上的游戏卡片
                            callback.removeGameCardMsg(gameInfo, teamId)
                            var teamMatchContext: GameTeamMatchContext =
                                GameTeamMatchContext(GameContextDef.JoinFrom.FROM_IM)
                            teamMatchContext.setGameInfo(gameInfo)
                            teamMatchContext.setMultiModeCode(template)
                            teamMatchContext.setTeamId(teamId)
                            // The peer accepted this user's invite, so inviteUid is this user's
                            // own uid.
                            teamMatchContext.setInviteUid(AccountUtil.getUid())
                            teamMatchContext.addExtendValue("coins_game_from_invite", true)

                            ServiceManagerProxy.getServiceManager()
                                ?.getService(IGameCenterService::class.java)
                                ?.teamMatchGame(gameInfo, teamMatchContext)
                            //移除im对本会话listener
                            val gameInviteService = ServiceManagerProxy.getServiceManager()
                                ?.getService(IGameInviteService::class.java)
                            val teamInviteService = gameInviteService?.getGameTeamInviteService()
                            // This uses teamGameListener rather than this, because this here is
                            // the profile callback.
                            teamInviteService?.unRegisterImTeamGameListener(teamGameListener)
                            //取消缓存的邀请
                            ServiceManagerProxy.getServiceManager()
                                ?.getService(IGameInviteService::class.java)?.removeGameInvite(teamId)
                        } else {
                            MLog.debug(TAG, "onTeamGameImAcceptNotify game invite is not exist, ignor==")
                        }

                        //移除缓存的邀请
                        ServiceManagerProxy.getServiceManager()
                            ?.getService(IGameInviteService::class.java)?.removeGameInvite(teamId)
                    }
                }

                // Profile fetch errors are ignored, so the accept notification has no effect.
                override fun onError(call: Call?, e: Exception?, id: Int) {
                }

                // Response errors are ignored in the same way.
                override fun onResponseError(id: Int, message: String?, response: String?) {
                }
            })
        }
    }

    companion object {
        /**
         * Log tag for every message this listener writes.
         */
        const val TAG = "IMTeamGameListener"
    }
}
