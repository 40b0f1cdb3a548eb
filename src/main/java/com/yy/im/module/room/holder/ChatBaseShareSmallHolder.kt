/*
 * Binds a chat message that carries a shared link into a small card, filling the title, subtitle,
 * description, time, a main image and an optional small avatar from the message's fields. setData
 * stores the bound data, tags the item view with it and wires the click and long-click handlers. A
 * click hands the message's jump URL to the URI service and reports a click statistic, and every
 * bind reports a show statistic. Both statistic paths branch on reserve3 and, for fromType 6 or 7,
 * read query parameters from the jump URL to send a further forum card event.
 */
package com.yy.im.module.room.holder

import android.net.Uri
import android.view.View
import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.extensions.isNotNullOrEmpty
import com.yy.appbase.extensions.setGone
import com.yy.appbase.service.IYYUriService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.ui.widget.image.CircleImageView
import com.yy.appbase.ui.widget.image.RoundConerImageView
import com.yy.base.imageloader.ImageLoader
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.StringUtils
import com.yy.hiyo.mvp.base.IMvpContext
import com.yy.im.R
import com.yy.im.model.ChatMessageData
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * <p>
 * share holder for base
 *
 */
open class ChatBaseShareSmallHolder(itemView: View, mvpContext: IMvpContext?) : ChatBaseHolder(itemView, mvpContext), View.OnClickListener {

    /**
     * Replaced on every setData call; onClick and getShareSource read the latest bound message
     * from here, so a reused holder acts on its current data.
     */
    protected var chatMessageData: ChatMessageData? = null

    /**
     * Each view is found once, on first access, and then kept for the life of the holder.
     */
    private val tvTitle by lazy { itemView.findViewById<YYTextView>(R.id.tv_title) }
    private val ivEnter by lazy { itemView.findViewById<YYImageView>(R.id.iv_enter) }
    private val rcivAvatar by lazy { itemView.findViewById<RoundConerImageView>(R.id.civ_image) }
    private val civAvatar by lazy { itemView.findViewById<CircleImageView>(R.id.civ_small_image) }
    private val tvTime by lazy { itemView.findViewById<YYTextView>(R.id.tv_time) }
    private val tvSubtitle by lazy { itemView.findViewById<YYTextView>(R.id.tv_subtitle) }
    private val tvDescription by lazy { itemView.findViewById<YYTextView>(R.id.tv_description) }
    private val civSmallAvatar by lazy { itemView.findViewById<CircleImageView>(R.id.civ_small_avatar) }

    /**
     * Does nothing when no data or message is bound; otherwise the jump URL goes to the URI
     * service, when the service manager and service are present, and the click is then reported.
     */
    override fun onClick(v: View?) {
        chatMessageData?.message?.run {
            ServiceManagerProxy.getServiceManager()?.getService(IYYUriService::class.java)?.handleUriString(jumpUrl)
            reportClickEvent(this)
        }
    }

    /**
     * Same routing as onClick, but for any URL a subclass passes, and with no click statistic.
     */
    protected fun enteJumpUrl(url: String) {
        ServiceManagerProxy.getServiceManager()?.getService(IYYUriService::class.java)?.handleUriString(url)
    }

    override fun setData(data: ChatMessageData?) {
        super.setData(data)
        this.chatMessageData = data
        // The tag lets the long-click listener read the message from the view it receives rather
        // than from the field.
        itemView.setTag(R.id.chat_message_data, data)
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // The long click is consumed (true) only when a ChatMessageData is tagged; after
                // binding null data the check fails and the event is left unconsumed.
                if (v.getTag(R.id.chat_message_data) is ChatMessageData) {
                    eventCallback?.onChatMessageItemLongClick(v.getTag(R.id.chat_message_data) as ChatMessageData, v)
                    return true
                }
                return false
            }
        })
        // Time formatting runs even for null data, while everything below needs a non-null
        // message.
        setFormatTimeInfo(tvTime, data)
        data?.message?.run {
            tvSubtitle.text = reserve2
            tvTitle.text = reserve1
            tvDescription.text = content
            // Same-city messages show the picture in the circle view and others in the rounded
            // view; the unused view is INVISIBLE rather than GONE, so it still takes up its space.
            if (isNotNullOrEmpty(imageUrl)) {
                if (isSameCity()) {
                    civAvatar.visibility = View.VISIBLE
                    rcivAvatar.visibility = View.INVISIBLE
                    ImageLoader.loadImage(civAvatar, imageUrl, R.drawable.icon_default_photo)
                } else {
                    civAvatar.visibility = View.INVISIBLE
                    rcivAvatar.visibility = View.VISIBLE
                    ImageLoader.loadImage(rcivAvatar, imageUrl, R.drawable.icon_default_photo)
                }
            } else {
                // With no image URL both views leave the layout, and a relayout is requested for
                // each.
                setGone(civAvatar)
                setGone(rcivAvatar)
                civAvatar.requestLayout()
                rcivAvatar.requestLayout()
            }
            // When reserve5 has an avatar URL the subtitle is limited to one line; without it the
            // subtitle may take two.
            if (isNotNullOrEmpty(reserve5)) {
                civSmallAvatar.visibility = View.VISIBLE
                ImageLoader.loadImage(civSmallAvatar, reserve5, R.drawable.icon_avatar_default_male)
                tvSubtitle.maxLines = 1
            } else {
                tvSubtitle.maxLines = 2
                civSmallAvatar.visibility = View.GONE
            }
            // Sent on every bind, so rebinding the same message reports another show.
            reportShowEvent(this)
        }
    }

    /**
     * 上报分享卡片曝光：
     * text_channel / voice_channel: room_id, share_content_id
     * video_list_host / video_list_guest: originators_uid, share_source
     */
    private fun reportShowEvent(msg: ImMessageDBBean) {
        // Only the text and voice channel branches send this builder; a reserve3 matching no
        // branch sends no show event here, unlike reportClickEvent, which has an else branch.
        val baseEvent = HiidoEvent.obtain().eventId("20028823").put("function_id", "hago_share_link_show")
                .put("share_content_type", "2")
        when (msg.reserve3) {
            "text_channel" -> {
                HiidoStatis.reportEvent(baseEvent.put("room_id", msg.gameId).put("share_content_id", msg.reserve4))
            }
            "voice_channel" -> {
                HiidoStatis.reportEvent(baseEvent.put("room_id", msg.gameId).put("share_content_id", msg.reserve4))
            }
            "video_list_host" -> {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20036879").put("function_id", "video_aggregation_land_show")
                        .put("originators_uid", msg.gameId).put("share_source", getShareSource()))
            }
            "video_list_guest" -> {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20036879").put("function_id", "video_aggregation_land_show")
                        .put("originators_uid", msg.gameId).put("share_source", getShareSource()))
            }
        }
        // 论坛分享消息统计
        if (msg.fromType == 6 || msg.fromType == 7) {
            try {
                // Missing query parameters become empty strings; a non-empty tagId selects the tag
                // card event, otherwise the post card event is sent. Any exception raised in this
                // block is caught and ignored.
                val uri = Uri.parse(msg.jumpUrl)
                val tagId = uri.getQueryParameter("tagId") ?: ""
                val postId = uri.getQueryParameter("postId") ?: ""
                val source = uri.getQueryParameter("source") ?: ""
                val postSource = uri.getQueryParameter("postPageSource") ?: ""
                val tagSource = uri.getQueryParameter("tagDetailPageSource") ?: ""
                reportBbsShare(if (tagId.isNotEmpty()) "tag_land_card_show" else "post_land_card_show",
                        tagId, postId, source, postSource, tagSource)
            } catch (e: Exception) {
            }
        }
    }

    /**
     *  gameId 小于 10000 返回 5
     *  gameId 与消息 uid 相同返回 7
     *  否则返回 6
     */
    private fun getShareSource(): String {
        // gameId is parsed as a number and compared with the message uid. For example, "8000"
        // gives "5"; "123456" with message uid 123456 gives "7"; "123456" with any other uid gives
        // "6".
        val gameId = chatMessageData?.message?.gameId
        val uid = StringUtils.parseLong(gameId)
        if (uid < 10000) {
            return "5"
        }
        val data = chatMessageData
        if (data != null) {
            val message = data.message
            if (message != null) {
                if (message.uid == uid) {
                    return "7"
                }
            }
        }
        return "6"
    }

    /**
     * Mirrors reportShowEvent with click function ids, and its else branch reports gameId as
     * share_content_id for any other reserve3 value.
     */
    protected fun reportClickEvent(msg: ImMessageDBBean) {
        val baseEvent = HiidoEvent.obtain().eventId("20028823").put("function_id", "hago_share_link_click")
                .put("share_content_type", "2")
        when (msg.reserve3) {
            "text_channel" -> {
                HiidoStatis.reportEvent(baseEvent.put("room_id", msg.gameId).put("share_content_id", msg.reserve4))
            }
            "voice_channel" -> {
                HiidoStatis.reportEvent(baseEvent.put("room_id", msg.gameId).put("share_content_id", msg.reserve4))
            }
            "video_list_host" -> {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20036879").put("function_id", "video_aggregation_landing_click")
                        .put("originators_uid", msg.gameId).put("share_source", getShareSource()))
            }
            "video_list_guest" -> {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20036879").put("function_id", "video_aggregation_landing_click")
                        .put("originators_uid", msg.gameId).put("share_source", getShareSource()))
            }
            else -> {
                HiidoStatis.reportEvent(baseEvent.put("share_content_id", msg.gameId))
            }
        }
        // Same query-parameter parsing as the show path, sending the click versions of the tag and
        // post card events.
        if (msg.fromType == 6 || msg.fromType == 7) {
            try {
                val uri = Uri.parse(msg.jumpUrl)
                val tagId = uri.getQueryParameter("tagId") ?: ""
                val postId = uri.getQueryParameter("postId") ?: ""
                val source = uri.getQueryParameter("source") ?: ""
                val postSource = uri.getQueryParameter("postPageSource") ?: ""
                val tagSource = uri.getQueryParameter("tagDetailPageSource") ?: ""
                reportBbsShare(if (tagId.isNotEmpty()) "tag_land_card_click" else "post_land_card_click",
                        tagId, postId, source, postSource, tagSource)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * All five values are sent under event id 20036879; both callers pass every argument, so the
     * defaults on the first three are not used.
     */
    private fun reportBbsShare(functionId: String, tagId: String = "", postId: String = "", source: String = "", postSource: String, tagSource: String) {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20036879").put("function_id", functionId)
                .put("tagid", tagId).put("post_id", postId).put("share_source", source)
                .put("post_pg_source", postSource).put("tag_detail_pg_source", tagSource))
    }
}
