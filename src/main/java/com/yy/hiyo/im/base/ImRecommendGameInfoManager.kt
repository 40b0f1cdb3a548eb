package com.yy.hiyo.im.base

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.hiyo.im.ImService

/**
 * The games recommended per 1:1 chat (by the other user's uid). Whoever receives a
 * recommendation stores it with setRecommend; the chat's game bar reads it. "Current" means the
 * chat on screen.
 */
object ImRecommendGameInfoManager {
    private val recommends = HashMap<Long, RecommendGameBean>()

    /** Stores the recommendation for the chat with uid; null forgets it. */
    fun setRecommend(uid: Long, bean: RecommendGameBean?) {
        if (bean == null) recommends.remove(uid) else recommends[uid] = bean
    }

    /** The recommended games known to the game list, in order; null when there is none. */
    fun getImRecommendGameInfoList(uid: Long): List<GameInfo>? {
        val bean = recommends[uid] ?: return null
        val service = ServiceManagerProxy.getService(IGameInfoService::class.java) ?: return null
        return bean.games.mapNotNull { service.getGameInfoByGid(it.gameid) }
    }

    fun isCurrentIsRecommend(): Boolean = currentBean()?.games?.isNotEmpty() == true

    /** The first recommended game of the chat on screen, with its reason. */
    fun getCurrentImRecommendReason(): RecommendGameBean.GameReason? = currentBean()?.games?.firstOrNull()

    fun getToken(uid: Long): String = recommends[uid]?.token ?: ""

    private fun currentBean(): RecommendGameBean? {
        val uid = ServiceManagerProxy.getService(ImService::class.java)?.getCurrChatUid() ?: return null
        return recommends[uid]
    }
}
