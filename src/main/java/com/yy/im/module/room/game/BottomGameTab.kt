/*
 * Shows a four-column grid of games in the IM bottom panel and reports which games the user saw.
 * On construction it inflates its layout, wires the RecyclerView and asks
 * ImBottomGameListPresenter for data, which answers through updateGameList. Invite taps from the
 * adapter go out through mGameOperateListener, and the download and sending-state callbacks pass
 * straight to the adapter. mGameList is the one list that both the adapter and the visibility
 * report index into. Visibility is reported once when the tab is shown, and again each time
 * scrolling has rested for one second.
 */
package com.yy.im.module.room.game

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYFrameLayout
import com.yy.base.utils.ResolutionUtils
import com.yy.hiyo.game.base.bean.BasicGameInfo
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.im.R
import com.yy.im.interfaces.IGameInviteListener
import com.yy.im.module.room.OnTabShow
import com.yy.im.ui.adapter.ImBottomGameListAdapter
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis
import kotlinx.android.synthetic.main.layout_im_bottom_game_list_panel.view.*

private const val LEFT_MARGIN = 14f
/**
 * Margins are in dp and are converted to pixels by ListItemDecoration.
 */
private const val RIGHT_MARGIN = 14f

class BottomGameTab : YYFrameLayout, ImBottomGameListContract.IView, IGameListTab,
    OnTabShow {
    /**
     * This list is shared by reference with the adapter and read by position in reportVisibleItem,
     * so it is refilled in place and never reassigned.
     */
    private val mGameList = ArrayList<GameInfo>()

    /**
     * The presenter is built with this view so that its result reaches updateGameList; every
     * constructor calls it.
     */
    private val mPresenter = ImBottomGameListPresenter(this)

    private var mAdapter: ImBottomGameListAdapter = ImBottomGameListAdapter(mGameList, 1)

    /**
     * Receives invites tapped in the grid; while it is null, taps are dropped.
     */
    var mGameOperateListener: IGameOperateListener? = null

    private val mExtendInfo = mutableMapOf<String, Any>()

    private var mRcvState = 0

    private fun initRecycler() {
        mAdapter.setGameInviteListener(object : IGameInviteListener {
            override fun sendInvite(gameInfo: GameInfo?, rowId: Int, columnId: Int, source: Int) {
                // Adapter taps are forwarded with isFocusGame fixed to false.
                mGameOperateListener?.sendGameInvite(gameInfo, rowId, columnId, source, false)
            }
        })
        mRcv.apply {
            adapter = mAdapter
            layoutManager = this@BottomGameTab.layoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // A report is sent only once scrolling settles: going idle schedules one a
                    // second later, and any other state cancels the pending one, so a scroll that
                    // restarts within that second sends no report.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        postReportRunnable()
                    } else {
                        removeReportRunnable()
                    }
                    mRcvState = newState
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Keeps the direction of the latest scroll step for the report's up or down
                    // key; a step with dy of 0 counts as down.
                    mUpAction = dy > 0
                    mLastDy = dy
                }
            })
        }
    }

    private fun removeReportRunnable() {
        removeCallbacks(mPostReportRunnable)
    }

    private fun postReportRunnable() {
        postDelayed(mPostReportRunnable, 1000)
    }

    /**
     * Property initializers run before any constructor body, so this grid is already set when
     * initRecycler reads it.
     */
    private val layoutManager = GridLayoutManager(context, 4)

    /**
     * All three constructors do the same setup, and the data request runs synchronously, so
     * updateGameList may be called before construction returns.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_im_bottom_game_list_panel, this)
        initRecycler()
        showLoading(true)
        mPresenter.requestGameData()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_im_bottom_game_list_panel, this)
        initRecycler()
        showLoading(true)
        mPresenter.requestGameData()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_im_bottom_game_list_panel, this)
        initRecycler()
        showLoading(true)
        mPresenter.requestGameData()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            if (mEmojiLoadingView.visibility != View.VISIBLE) mEmojiLoadingView.visibility = View.VISIBLE

        } else {
            if (mEmojiLoadingView.visibility != View.GONE) mEmojiLoadingView.visibility = View.GONE
        }
    }

    override fun hideLoading() {
    }

    override fun updateGameList(gameList: List<GameInfo>) {
        // An empty list leaves the previous games in place. The loading view stays visible only
        // while no games have arrived, so an empty first load keeps it showing.
        if (gameList.isNotEmpty()) {
            mGameList.clear()
            mGameList.addAll(gameList)
            mAdapter.updateData(mGameList)
        }
        showLoading(mGameList.isEmpty())
    }

    override fun setSendingInviteState(gameId: String?, sendingInvite: Boolean) {
        mAdapter.setSendingInviteState(gameId, sendingInvite)
    }

    override fun gameDownloadSucceed(gameInfo: GameInfo?) {
        mAdapter.gameDownloadSucceed(gameInfo)
    }

    override fun gameDownloadFailed(gameInfo: BasicGameInfo?) {
        mAdapter.gameDownloadFailed(gameInfo)
    }

    override fun startDownloadGame(gameInfo: GameInfo?) {
        mAdapter.startDownloadGame(gameInfo)
    }

    /**
     * Returns the live map, so a caller's edits change this tab's state.
     */
    override fun getExtendInfo(): MutableMap<String, Any> {
        return mExtendInfo
    }

    override fun addExtendInfo(maps: MutableMap<String, Any>?) {
        // Replaces the whole map instead of merging into it; null is ignored and keeps the
        // previous entries.
        if (maps != null) {
            mExtendInfo.clear()
            mExtendInfo.putAll(maps)
        }
    }


    private var mUpAction = false
    private var mLastDy = 0
    private val mPostReportRunnable = Runnable { reportVisibleItem(1) }


    interface IGameOperateListener {
        fun sendGameInvite(gameInfo: GameInfo?, rowId: Int, columnId: Int, source: Int, isFocusGame: Boolean)
        fun inviteOperate(operate: Int, isTimeout: Boolean, gameInfo: GameInfo?, pkId: String?, ext: Map<String, Any>?)
        fun cancelInvite()
    }

    /**
     * Reports the gids from the first visible position through the last completely visible one,
     * joined by commas; for example, positions 4 to 11 give eight gids. Type 0 marks a tab show
     * and any other type marks a scroll in the last direction. Negative positions from an empty
     * layout are clamped to 0, so an empty list still indexes item 0. That throws, the catch
     * swallows it, and nothing is sent.
     */
    private fun reportVisibleItem(type: Int) {
        try {
            val startPosition = kotlin.math.max(0, layoutManager.findFirstVisibleItemPosition())
            val endPosition = kotlin.math.max(0, layoutManager.findLastCompletelyVisibleItemPosition())
            val keyId = if (type == 0) {
                "game_content_show"
            } else {
                if (mUpAction) "game_content_slither_up" else "game_content_slither_down"
            }
            if (startPosition < 0 || endPosition > mAdapter.itemCount) {
                MLog.error("reportVisibleItem", "error!, $startPosition - $endPosition")
            }

            val gidBuilder = StringBuilder()
            for (i in startPosition..endPosition) {
                gidBuilder.append(mGameList[i].gid)
                if (i != endPosition) {
                    gidBuilder.append(',')
                }
            }
            HiidoStatis.reportEvent(
                HiidoEvent.obtain().eventId("20023799")
                    .put("function_id", keyId)
                    .put("gid", gidBuilder.toString())
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Positions that start a row of four (0, 4, 8 and so on) get both margins, and every other
     * position gets only the right margin; for example, position 5 gets the right margin alone.
     */
    class ListItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) % 4 == 0) {
                outRect.set(ResolutionUtils.dip2Px(LEFT_MARGIN), 0, ResolutionUtils.dip2Px(RIGHT_MARGIN), 0)
            } else if ((parent.getChildAdapterPosition(view) + 1) / 4 == 0) {
                outRect.set(0, 0, ResolutionUtils.dip2Px(RIGHT_MARGIN), 0)
            } else {
                outRect.set(0, 0, ResolutionUtils.dip2Px(RIGHT_MARGIN), 0)

            }
        }

    }

    override fun onTabShow() {
        // Posted, so the visible positions are read after the current message finishes rather than
        // during the show call.
        post {
            reportVisibleItem(0)
        }
    }
}
