package com.yy.im.utils

/**
 * When the Messages tab's channel recommendation row is asked for and when it is hidden. A
 * recommendation names live rooms, so it counts as stale once the tab has stayed hidden for
 * [STALE_MS]: it is then hidden when the tab shows again, and a new one may be asked for.
 */
object RecommendConfigUtil {
    private const val STALE_MS = 30 * 60 * 1000L

    private var lastRequestTime = 0L
    private var lastHideTime = 0L
    private var stale = false

    /** True when no recommendation was asked for within [STALE_MS]; the caller asks now. */
    fun needRequestRecommend(): Boolean {
        val now = System.currentTimeMillis()
        if (lastRequestTime > 0 && now - lastRequestTime < STALE_MS) {
            return false
        }
        lastRequestTime = now
        stale = false
        return true
    }

    /** The tab shows: the recommendation went stale if the tab was hidden for [STALE_MS] or more. */
    fun onShow() {
        if (lastHideTime > 0 && System.currentTimeMillis() - lastHideTime >= STALE_MS) {
            stale = true
        }
    }

    fun onHide() {
        lastHideTime = System.currentTimeMillis()
    }

    /** Whether the row shown now is stale and is to be hidden. */
    fun needHideRecommend(): Boolean = stale
}
