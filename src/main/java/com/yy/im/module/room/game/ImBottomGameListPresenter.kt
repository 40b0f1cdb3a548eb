/*
 * Chooses the game list for the IM bottom panel and hands it to the view. It asks ImService for
 * the uid of the current chat and uses that chat's recommended games when there are any. Otherwise
 * it falls back to the IM game list from IGameInfoService. Only a non-empty result is passed to
 * updateGameList.
 */
package com.yy.im.module.room.game

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.hiyo.im.ImService
import com.yy.hiyo.im.base.ImRecommendGameInfoManager

private const val TAG = "ImBottomGameListPresenter"

class ImBottomGameListPresenter(private val iView: ImBottomGameListContract.IView) : ImBottomGameListContract.IPresenter {
    override fun requestGameData() {
        val targetUid = ServiceManagerProxy.getService(ImService::class.java).getCurrChatUid()
        val imRecommendGameInfoList = ImRecommendGameInfoManager.getImRecommendGameInfoList(targetUid)
        // recommended games for the current chat first, otherwise the general IM game list
        val list: List<GameInfo>? = if (imRecommendGameInfoList != null && imRecommendGameInfoList.size != 0) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "imRecommendGameInfoList")
            }
            imRecommendGameInfoList
        } else {
            ServiceManagerProxy.getService(IGameInfoService::class.java).getIMGameInfoList()
        }
        // When both sources are null or empty, the view gets no callback, so BottomGameTab keeps
        // its loading indicator.
        if (!list.isNullOrEmpty()) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "onImGameInfoGet,[list:$list")
            }
            iView.updateGameList(list)
            return
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "requestGameData is null")
        }
    }
}
