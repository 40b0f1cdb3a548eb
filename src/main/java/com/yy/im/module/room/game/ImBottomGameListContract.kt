/*
 * Declares the view and presenter roles that the bottom game panel pair implements.
 */
package com.yy.im.module.room.game

import com.yy.hiyo.game.base.bean.GameInfo

interface ImBottomGameListContract{
    interface IView{
        fun updateGameList(gameList: List<GameInfo>)
        fun hideLoading()
    }

    interface IPresenter{
        fun requestGameData()
    }
}
