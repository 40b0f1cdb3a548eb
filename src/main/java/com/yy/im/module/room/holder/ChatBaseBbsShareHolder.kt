/*
 * Binds a chat message to a share card and reports analytics for it. setData fills the title,
 * description, image, author avatar and, for fromType 7, a count plus up to three avatars. It
 * rebuilds the civAvatar top constraint and sends a show event. A click opens the message's
 * jumpUrl through IYYUriService and sends a click event. A long click passes the message tagged on
 * the view to eventCallback. chatMessageData is set in setData and read by onClick and
 * getShareSource, so binding must happen before either runs.
 */
package com.yy.im.module.room.holder

import android.net.Uri
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.extensions.isNotNullOrEmpty
import com.yy.appbase.extensions.setGone
import com.yy.appbase.extensions.setVisible
import com.yy.appbase.service.IYYUriService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.ui.widget.image.CircleImageView
import com.yy.appbase.ui.widget.image.RoundConerImageView
import com.yy.base.imageloader.ImageLoader
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.memoryrecycle.views.YYView
import com.yy.base.utils.StringUtils
import com.yy.base.utils.YYImageUtils
import com.yy.hiyo.mvp.base.IMvpContext
import com.yy.im.R
import com.yy.im.model.ChatMessageData
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * Open so subclasses can reuse enteJumpUrl and reportClickEvent, which are protected.
 */
open class ChatBaseBbsShareHolder(
        itemView: View,
        mvpContext: IMvpContext
) : ChatBaseHolder(itemView, mvpContext), View.OnClickListener {
    /**
     * Replaced on every setData and null before the first one; while null, onClick does nothing.
     */
    protected var chatMessageData: ChatMessageData? = null

    /**
     * Each view is looked up on first access, so an id absent from the inflated layout fails only
     * when that view is first used.
     */
    private val tvTitle: YYTextView by lazy { itemView.findViewById<YYTextView>(R.id.tvTitle) }
    private val ivEnter: YYImageView by lazy { itemView.findViewById<YYImageView>(R.id.ivEnter) }
    private val rcivAvatar: RoundConerImageView by lazy { itemView.findViewById<RoundConerImageView>(R.id.rcivAvatar) }
    private val civAvatar: CircleImageView by lazy { itemView.findViewById<CircleImageView>(R.id.civAvatar) }
    private val tvTime: YYTextView by lazy { itemView.findViewById<YYTextView>(R.id.tvTime) }
    private val tvDescription: YYTextView by lazy { itemView.findViewById<YYTextView>(R.id.tvDescription) }
    private val tvContent: YYTextView by lazy { itemView.findViewById<YYTextView>(R.id.tvContent) }
    private val contentLayout: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.contentLayout) }
    private val avatar1: CircleImageView by lazy { itemView.findViewById<CircleImageView>(R.id.avatar1) }
    private val avatar2: CircleImageView by lazy { itemView.findViewById<CircleImageView>(R.id.avatar2) }
    private val avatar3: CircleImageView by lazy { itemView.findViewById<CircleImageView>(R.id.avatar3) }
    private val tvCount: YYTextView by lazy { itemView.findViewById<YYTextView>(R.id.tvCount) }
    private val bottomView: YYView by lazy { itemView.findViewById<YYView>(R.id.bottomView) }
    private val gradientView: YYView by lazy { itemView.findViewById<YYView>(R.id.gradientView) }

    /**
     * One ConstraintSet is reused for every bind; each use clones the layout's current
     * constraints, so a bind that does not reconnect civAvatar keeps whatever top anchor the
     * layout already has.
     */
    private val cs: ConstraintSet = ConstraintSet()

    /**
     * Reads the stored data rather than the view tag; if the service lookup yields null,
     * navigation is skipped but the click is still reported.
     */
    override fun onClick(v: View?) {
        chatMessageData?.message?.let {
            ServiceManagerProxy.getServiceManager()?.getService(IYYUriService::class.java)?.handleUriString(it.jumpUrl)
            reportClickEvent(it)
        }
    }

    /**
     * Same navigation path as onClick, but for a caller-supplied url and without reporting.
     */
    protected fun enteJumpUrl(url: String) {
        ServiceManagerProxy.getServiceManager()?.getService(IYYUriService::class.java)?.handleUriString(url)
    }

    override fun setData(data: ChatMessageData?) {
        super.setData(data)
        chatMessageData = data
        // The tag lets the long-click lambda read the bound data from the view it receives instead
        // of capturing it.
        itemView.setTag(R.id.chat_message_data, data)
        itemView.setOnClickListener(this)
        // Consumes the long click only when the tag holds ChatMessageData, even if eventCallback
        // is null; otherwise returns false and the click passes on.
        itemView.setOnLongClickListener { v ->
            val taggedData = v.getTag(R.id.chat_message_data)
            if (taggedData is ChatMessageData) {
                eventCallback?.onChatMessageItemLongClick(taggedData, v)
                return@setOnLongClickListener true
            }
            false
        }
        setFormatTimeInfo(tvTime, data)
        data?.message?.let { message ->
            tvTitle.text = message.reserve1

            // Hidden first so a reused view does not keep the previous message's description when
            // content is empty.
            tvDescription.setGone()
            if (message.content.isNotNullOrEmpty()) {
                tvDescription.setVisible()
                tvDescription.text = message.content
            }

            // With an image, a same-city message loads it into civAvatar and keeps rcivAvatar
            // INVISIBLE so it still takes space. In both cases civAvatar is then anchored below
            // rcivAvatar. The reserve5 block below later hides civAvatar or reloads it.
            if (message.imageUrl.isNotNullOrEmpty()) {
                if (message.isSameCity) {
                    rcivAvatar.visibility = View.INVISIBLE
                    ImageLoader.loadImage(civAvatar, message.imageUrl, R.drawable.icon_default_photo)
                } else {
                    rcivAvatar.visibility = View.VISIBLE
                    ImageLoader.loadImage(rcivAvatar, message.imageUrl, R.drawable.icon_default_photo)
                }
                cs.clone(contentLayout)
                cs.connect(civAvatar.id, ConstraintSet.TOP, rcivAvatar.id, ConstraintSet.BOTTOM)
                cs.applyTo(contentLayout)
            } else {
                // Without an image, rcivAvatar is removed from layout. For fromType other than 7,
                // non-empty reserve2 is shown in tvContent and becomes civAvatar's top anchor.
                rcivAvatar.setGone()
                rcivAvatar.requestLayout()
                if (message.fromType != 7) {
                    if (message.reserve2.isNotNullOrEmpty()) {
                        tvContent.visibility = View.VISIBLE
                        tvContent.text = message.reserve2
                        cs.clone(contentLayout)
                        cs.connect(civAvatar.id, ConstraintSet.TOP, tvContent.id, ConstraintSet.BOTTOM)
                        cs.applyTo(contentLayout)
                    } else {
                        tvContent.visibility = View.GONE
                    }
                } else {
                    rcivAvatar.visibility = View.VISIBLE
                    ImageLoader.loadImage(rcivAvatar, message.imageUrl, R.drawable.icon_default_photo)
                }

            }

            // Both are reset before reserve5 decides. A non-empty reserve5 shows civAvatar with
            // the small-thumb suffix; otherwise bottomView takes its place. tvCount may be shown
            // again in the fromType 7 block.
            tvCount.visibility = View.GONE
            bottomView.visibility = View.GONE
            if (message.reserve5.isNotNullOrEmpty()) {
                civAvatar.visibility = View.VISIBLE
                ImageLoader.loadImage(civAvatar, message.reserve5 + YYImageUtils.getThumbSmall(), R.drawable.icon_avatar_default_male)
            } else {
                civAvatar.visibility = View.GONE
                bottomView.visibility = View.VISIBLE
            }

            // Only fromType 7 shows the gradient, the serial count and the extra avatars; every
            // other type hides the gradient.
            if (message.fromType == 7) {
                gradientView.visibility = View.VISIBLE
                if (message.serial.isNotNullOrEmpty()) {
                    tvCount.visibility = View.VISIBLE
                    tvCount.text = message.serial
                } else {
                    tvCount.visibility = View.GONE
                }

                if (message.extra.isNotNullOrEmpty()) {
                    // avatar urls are joined with ",,"
                    // For example, "a,,b,,c,,d" gives four parts and only the first three are
                    // loaded. A single URL without separators gives one part.
                    val array = message.extra.split(",,")
                    // With "u1,,u2", avatar1 and avatar2 load and avatar3 is left untouched. Slots
                    // beyond the part count are not cleared, and an empty extra loads nothing.
                    if (array.size == 1) {
                        ImageLoader.loadImage(avatar1, array[0] + YYImageUtils.getThumbSmall())
                    } else if (array.size == 2) {
                        ImageLoader.loadImage(avatar1, array[0] + YYImageUtils.getThumbSmall())
                        ImageLoader.loadImage(avatar2, array[1] + YYImageUtils.getThumbSmall())
                    } else if (array.size > 2) {
                        ImageLoader.loadImage(avatar1, array[0] + YYImageUtils.getThumbSmall())
                        ImageLoader.loadImage(avatar2, array[1] + YYImageUtils.getThumbSmall())
                        ImageLoader.loadImage(avatar3, array[2] + YYImageUtils.getThumbSmall())
                    }
                }

            } else {
                gradientView.visibility = View.GONE
            }

            // Runs on every bind, so binding the same message again reports another show.
            reportShowEvent(message)
        }
    }

    /**
     * The base event is sent only for the two channel values of reserve3. The video values send a
     * separate event instead, and any other reserve3 sends nothing here. fromType 6 or 7 adds a
     * report parsed from jumpUrl.
     */
    private fun reportShowEvent(msg: ImMessageDBBean) {
        val event = HiidoEvent.obtain().eventId("20028823")
                .put("function_id", "hago_share_link_show")
                .put("share_content_type", "2")
        when (msg.reserve3) {
            "text_channel", "voice_channel" ->
                HiidoStatis.reportEvent(event.put("room_id", msg.gameId)
                        .put("share_content_id", msg.reserve4))
            "video_list_guest", "video_list_host" ->
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20036879")
                        .put("function_id", "video_aggregation_land_show")
                        .put("originators_uid", msg.gameId)
                        .put("share_source", getShareSource()))
        }
        if (msg.fromType == 6 || msg.fromType == 7) {
            try {
                val uri = Uri.parse(msg.jumpUrl)
                val tagId = uri.getQueryParameter("tagId") ?: ""
                val postId = uri.getQueryParameter("postId") ?: ""
                val source = uri.getQueryParameter("source") ?: ""
                val postSource = uri.getQueryParameter("postPageSource") ?: ""
                val tagDetailSource = uri.getQueryParameter("tagDetailPageSource") ?: ""
                // A jumpUrl whose query has tagId=12 and postId=34 reports tag_land_card_show with
                // both ids. Without tagId it reports post_land_card_show. Missing parameters are
                // sent as empty strings.
                reportBbsShare(
                        if (tagId.isNotEmpty()) "tag_land_card_show" else "post_land_card_show",
                        tagId, postId, source,
                        postSource, tagDetailSource
                )
            } catch (e: Exception) {
                // a malformed jump url only skips the report
            }
        }
    }

    /**
     * Parses gameId as a number and compares it with the message uid. For example, gameId "123"
     * gives "5". gameId "20000" gives "7" when uid is 20000 and "6" for any other uid.
     */
    private fun getShareSource(): String {
        val uid = StringUtils.parseLong(chatMessageData?.message?.gameId)
        if (uid < 10000) {
            return "5"
        } else {
            if (chatMessageData?.message?.uid == uid) {
                return "7"
            }
        }
        return "6"
    }

    /**
     * Mirrors reportShowEvent with click function ids. Unlike the show path, any other reserve3
     * still sends the base event, with gameId as share_content_id.
     */
    protected fun reportClickEvent(msg: ImMessageDBBean) {
        val event = HiidoEvent.obtain().eventId("20028823")
                .put("function_id", "hago_share_link_click")
                .put("share_content_type", "2")
        when (msg.reserve3) {
            "text_channel", "voice_channel" ->
                HiidoStatis.reportEvent(event.put("room_id", msg.gameId)
                        .put("share_content_id", msg.reserve4))
            "video_list_guest", "video_list_host" ->
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20036879")
                        .put("function_id", "video_aggregation_landing_click")
                        .put("originators_uid", msg.gameId)
                        .put("share_source", getShareSource()))
            else ->
                HiidoStatis.reportEvent(event.put("share_content_id", msg.gameId))
        }

        if (msg.fromType == 6 || msg.fromType == 7) {
            try {
                val uri = Uri.parse(msg.jumpUrl)
                val tagId = uri.getQueryParameter("tagId") ?: ""
                val postId = uri.getQueryParameter("postId") ?: ""
                val source = uri.getQueryParameter("source") ?: ""
                val postSource = uri.getQueryParameter("postPageSource") ?: ""
                val tagDetailSource = uri.getQueryParameter("tagDetailPageSource") ?: ""
                reportBbsShare(
                        if (tagId.isNotEmpty()) "tag_land_card_click" else "post_land_card_click",
                        tagId, postId, source,
                        postSource, tagDetailSource
                )
            } catch (e: Exception) {
                // a malformed jump url only skips the report
            }
        }
    }

    /**
     * Both callers pass every argument, so the defaults are never used. All six keys go into one
     * event under the same event id as the video events.
     */
    private fun reportBbsShare(functionId: String, tagId: String = "",
                               postId: String = "", source: String = "",
                               postSource: String, tagSource: String) {
        val event = HiidoEvent.obtain()
                .eventId("20036879")
                .put("function_id", functionId)
                .put("tagid", tagId)
                .put("post_id", postId)
                .put("share_source", source)
                .put("post_pg_source", postSource)
                .put("tag_detail_pg_source", tagSource)
        HiidoStatis.reportEvent(event)
    }
}
