/*
 * Builds a badge view that plays an SVGA animation and, three seconds after it is shown, slides
 * sideways by the width of its text label. showInChatRoom switches visibility, loads the
 * animation, and schedules or cancels the slide through a shared runnable on the main thread.
 * startAnim and stopAnim only resume or pause the animation; the presenter calls them from window
 * events.
 */
package com.yy.im.module.room.inchatroom

import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYLinearLayout
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.LanguageUtils
import com.yy.base.utils.ResolutionUtils
import com.yy.framework.core.ui.svga.ISvgaLoadCallback
import com.yy.hiyo.dyres.api.DyResLoader
import com.yy.hiyo.im.base.DR
import com.yy.im.R

class InChatRoomView(context: Context?) : YYLinearLayout(context) {
    companion object {
        const val TAG = "InChatRoomView"
    }

    /**
     * Inflating with this as the root attaches the layout and returns this view itself, so lookups
     * through mRootView search this layout's children.
     */
    private lateinit var mRootView : View

    init {
        initView()
    }

    /**
     * Runs from init, before miniInChatRoomViewAnimRunnable below is initialized, so it must not
     * touch that runnable.
     */
    private fun initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_im_in_chatroom, this)
        gravity = Gravity.CENTER_VERTICAL
        this.setBackgroundResource(R.drawable.shape_in_chatroom_bg)
        setPadding(ResolutionUtils.dip2Px(13f),0, 0, 0)

    }

    /**
     * Each true call reloads the animation and posts another delayed slide; false stops the
     * animation, hides the badge and cancels a pending slide.
     */
    fun showInChatRoom(isShow : Boolean) {
        if (isShow) {
            this.visibility = View.VISIBLE
            val svgaImageView = mRootView.findViewById<SVGAImageView>(R.id.svga_in_chatroom)

            // The callback looks up the SVGA view again rather than capturing it. A load failure
            // is only logged, and the badge stays visible.
            DyResLoader.loadSvga(
                svgaImageView,
                DR.profile_page_in_chat_room,
                object : ISvgaLoadCallback {
                    override fun onFinished(svgaVideoEntity: SVGAVideoEntity) {
                        mRootView.findViewById<SVGAImageView>(R.id.svga_in_chatroom)?.startAnimation()
                    }

                    override fun onFailed(e: Exception) {
                        MLog.error(TAG, "load svga failed, " + e.message)

                    }

                })
            // 3s后 执行收起的位移动画
            YYTaskExecutor.postToMainThread(miniInChatRoomViewAnimRunnable, 3000)
        } else {
            mRootView.findViewById<SVGAImageView>(R.id.svga_in_chatroom).stopAnimation()
            this.visibility = View.GONE
            // A slid badge shows unshifted when it comes back.
            this.translationX = 0f
            // A slide still waiting from the last show is dropped, so a hidden badge does not move
            // later.
            YYTaskExecutor.removeRunnableFromMainThread(miniInChatRoomViewAnimRunnable)

        }
    }

    /**
     * The same instance is used both to post and to remove the slide, which is what lets removal
     * find it.
     */
    private val miniInChatRoomViewAnimRunnable = Runnable {
        startMiniInChatRoomViewAnim()
    }

    private fun startMiniInChatRoomViewAnim() {
        // tv_in_chatroom 文本的宽度
        val textView = mRootView.findViewById<YYTextView>(R.id.tv_in_chatroom)
        // The width is read when the slide runs, three seconds after the show, not at show time.
        val textWidth = textView.measuredWidth
        // In RTL the badge slides left by the text width plus dip2Px(7); in LTR it slides right by
        // the text width alone. For a 120 px label, LTR ends at translationX 120 and RTL at -120
        // minus dip2Px(7).
        if (LanguageUtils.isRtl()) {
            ObjectAnimator.ofFloat(this, "translationX", 0f, - textWidth.toFloat() - ResolutionUtils.dip2Px( 7f)).setDuration(200).start()
        } else {
            ObjectAnimator.ofFloat(this, "translationX", 0f, textWidth.toFloat()).setDuration(200).start()
        }
        YYTaskExecutor.removeRunnableFromMainThread(miniInChatRoomViewAnimRunnable)
    }

    /**
     * Called from the presenter's window-shown event; the view lookup tolerates a missing view.
     */
    fun startAnim() {
        val svgaImageView = mRootView.findViewById<SVGAImageView>(R.id.svga_in_chatroom)
        svgaImageView?.startAnimation()
    }

    fun stopAnim() {
        val svgaImageView = mRootView.findViewById<SVGAImageView>(R.id.svga_in_chatroom)
        svgaImageView?.stopAnimation()
    }
}
