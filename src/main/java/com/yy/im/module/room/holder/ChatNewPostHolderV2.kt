/*
 * Binds a chat message that carries a post to one list row. setData copies the post fields into
 * views that are looked up lazily, and keeps the post id and message for the click handlers set up
 * in init. Tapping the row opens the post detail. Tapping the like icon reports the like and
 * replaces the icon with an SVGA animation that hides itself when it finishes. onViewDetach marks
 * the holder destroyed and stops the animation, and the next setData clears that mark.
 */
package com.yy.im.module.room.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.opensource.svgaplayer.SVGAImageView
import com.yy.appbase.callback.SimpleSVGACallback
import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.extensions.setGone
import com.yy.appbase.extensions.setVisible
import com.yy.appbase.ui.adapter.BaseItemBinder
import com.yy.appbase.ui.widget.image.RoundImageView
import com.yy.base.imageloader.ImageLoader
import com.yy.base.imageloader.view.RecycleImageView
import com.yy.base.memoryrecycle.views.YYLinearLayout
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.YYImageUtils
import com.yy.hiyo.bbs.base.BBSUtils
import com.yy.hiyo.dyres.api.DyResLoader
import com.yy.hiyo.mvp.base.IMvpContext
import com.yy.im.DR
import com.yy.im.R
import com.yy.im.model.ChatMessageData

class ChatNewPostHolderV2(itemView: View, iMvpContext: IMvpContext) :
    ChatBaseHolder(itemView, iMvpContext) {

    /**
     * Each view is looked up once, on first access, without locking, so these are only read from
     * the thread that binds and clicks the row.
     */
    private val container by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<View>(R.id.container)
    }
    private val coverImageView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<RoundImageView>(R.id.iv_cover)
    }
    private val videoPlayIconView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<RecycleImageView>(R.id.iv_video_play)
    }
    private val multiImgContainer by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<YYLinearLayout>(R.id.ll_multi_img)
    }
    private val imgCountView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<YYTextView>(R.id.tv_img_count)
    }
    private val contentView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<YYTextView>(R.id.tv_content)
    }
    private val publishTimeView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<YYTextView>(R.id.tv_publish_time)
    }
    private val likeView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<RecycleImageView>(R.id.iv_like)
    }
    private val likeSvgaView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<SVGAImageView>(R.id.svga_like)
    }

    /**
     * The handlers only capture postId and messageDBBean, which are declared below, and read them
     * at click time, after setData has filled them.
     */
    init {
        container.setOnClickListener {
            // A blank id, as before any bind, makes the click do nothing.
            postId.ifBlank {
                return@setOnClickListener
            }

            eventCallback?.jumpPostDetail(postId)
        }

        likeView.setOnClickListener {
            postId.ifBlank {
                return@setOnClickListener
            }

            // With no bound message, neither the callback nor the animation runs.
            messageDBBean?.let {
                eventCallback?.onNewPostLikeClick(it)
                playLikeAnim()
            }
        }

        likeSvgaView.callback = object : SimpleSVGACallback() {
            override fun onFinished() {
                // A finish event that arrives after detach leaves the views untouched.
                if (destroyed) return
                likeSvgaView.setGone()
            }
        }
    }

    private var postId = ""
    private var messageDBBean: ImMessageDBBean? = null
    private var destroyed = false

    override fun setData(data: ChatMessageData?) {
        super.setData(data)

        // A detached holder that is bound again reacts to animation finish again.
        destroyed = false

        // If data or its message is null, the views and the stored id and message keep whatever
        // the previous bind left in them.
        val message = data?.message ?: return
        messageDBBean = message
        postId = message.postId

        // The cover URL is the post image with the thumbnail suffix that YYImageUtils builds for
        // 75 and true appended.
        ImageLoader.loadImage(coverImageView, message.postImage + YYImageUtils.getThumbnailPostfix(75, true))

        contentView.text = if (message.postContent.isNullOrBlank()) {
            ResourceUtils.getString(R.string.tips_im_post_content)
        } else {
            message.postContent
        }
        // An already liked post shows no like icon, so it cannot be liked again from this row.
        if (message.isPostLiked) {
            likeView.setGone()
        } else {
            likeView.setVisible()
        }

        // A reused holder starts with both hidden: type 2 shows the image count, type 3 the play icon.
        multiImgContainer.setGone()
        videoPlayIconView.setGone()
        when (message.postType) {
            2 -> {
                val imgCount = message.postImgCount
                // The badge needs more than one image: a count of 1 stays hidden, while 3 shows
                // "3".
                if (imgCount > 1) {
                    multiImgContainer.setVisible()
                    imgCountView.text = imgCount.toString()
                } else {
                    multiImgContainer.setGone()
                }
            }
            3 -> {
                videoPlayIconView.setVisible()
            }
        }

        publishTimeView.text = BBSUtils.formatPostTime(message.postTime)
    }

    /**
     * The like icon stays hidden after the animation until a later setData finds the post not
     * liked.
     */
    private fun playLikeAnim() {
        likeSvgaView.setVisible()
        DyResLoader.loadSvga(likeSvgaView, DR.im_post_like, true)
        likeView.setGone()
    }

    private fun stopLikeAnim() {
        likeSvgaView.stopAnimation(true)
    }

    /**
     * Detaching stops any running like animation and blocks its finish callback from changing
     * visibility.
     */
    override fun onViewDetach() {
        super.onViewDetach()
        destroyed = true
        stopLikeAnim()
    }

    companion object {
        /**
         * Each call returns a new binder that inflates the v2 layout and shares the given context
         * with every holder it creates.
         */
        fun getBinder(provider: IMvpContext): BaseItemBinder<ChatMessageData, ChatNewPostHolderV2>? {
            return object : BaseItemBinder<ChatMessageData, ChatNewPostHolderV2>() {
                override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatNewPostHolderV2 {
                    val itemView = inflater.inflate(R.layout.item_chat_new_post_v2, parent, false)
                    return ChatNewPostHolderV2(itemView, provider)
                }
            }
        }
    }
}
