/*
 * Renders the chat row for a post-like notice. setData reads the message's post id, recipient uid
 * and the two nicknames, and works out whether the logged-in user owns the liked post. renderUI
 * then fills the text view with a localized string whose nickname part is coloured. The click
 * listener set in init reads the postOwner and postId values that setData last wrote. A click
 * therefore opens post detail only for the owner, through an OPEN_POST_DETAIL message sent on
 * MsgDispatcher. Both showing the row and clicking it report a statistics event.
 */
package com.yy.im.module.room.holder

import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.StringRes
import com.yy.appbase.AppbaseMsgDef
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.ui.adapter.BaseItemBinder
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.ResourceUtils
import com.yy.framework.core.MsgDispatcher
import com.yy.hiyo.mvp.base.IMvpContext
import com.yy.im.R
import com.yy.im.model.ChatMessageData
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis
import kotlin.LazyThreadSafetyMode

class ChatNewPostLikeHolder(itemView: View, iMvpContext: IMvpContext) : ChatBaseHolder(itemView, iMvpContext) {
    /**
     * True when the message's toUserId equals the logged-in uid; rewritten on each setData and
     * read on every click.
     */
    private var postOwner = false

    private val logTag = "ChatNewPostLikeHolder"

    /**显示点赞提示文本*/
    private val contentView: YYTextView by lazy(LazyThreadSafetyMode.NONE) {
        // Lazy without locking; the first access builds it from itemView, which happens on the
        // first renderUI call.
        createContentView(itemView)
    }

    private val container: View by lazy(LazyThreadSafetyMode.NONE) {
        // First touched in init when the listener is attached, so it is created during
        // construction.
        createContainer(itemView)
    }


    /**
     * Stays empty until setData runs, and gotoPostDetail ignores a blank id, so an early click
     * does nothing.
     */
    private var postId = ""

    companion object {
        fun getBinder(provider: IMvpContext): BaseItemBinder<ChatMessageData, ChatNewPostLikeHolder>? = createBinder(provider)
    }

    init {
        //item 点击进入帖子详情（仅自己发的帖子）
        container.setOnClickListener {
            if (postOwner) {
                gotoPostDetail(postId)
            } else {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(logTag, "you are the post owner,do not responsed.")
                }
            }
        }
    }

    override fun setData(data: ChatMessageData?) {
        super.setData(data)
        // Null data or a null message leaves the previous postId, postOwner and text in place.
        data ?: return
        val message = data.message ?: return
        postId = message.postId ?: ""  //帖子Id
        postOwner = message.toUserId == AccountUtil.getUid()
        val senderNick = message.reserve1 ?: ""  //(发送者的Nick)
        val receiverNick = message.reserve2 ?: "" //(接收者的Nick)
        // The owner sees who liked the post (sender nick); otherwise the row names the post's
        // owner (receiver nick).
        if (postOwner) {
            renderUI(senderNick, R.string.tips_im_post_liked_by_other) //我发的帖子
        } else {
            renderUI(receiverNick, R.string.tips_im_like_other_post) //我点赞别人的帖子
        }
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799").put("function_id", "liked_post_im_show"))
    }


    //针对自己发的帖子或我点赞的帖子，刷新UI
    private fun renderUI(nick: String, @StringRes resourceId: Int) {
        // Nicknames longer than 12 characters are cut to their first 12; a 15-character nick keeps
        // indices 0 to 11.
        val subLen = 12
        var formatNick = nick
        if (nick.length > subLen) {
            formatNick = nick.substring(0, subLen)
        }
        var formatText = ResourceUtils.getString(resourceId, formatNick)
        // Only the first occurrence is coloured; if the nick is not found (-1), the plain text is
        // shown.
        val start = formatText.indexOf(formatNick)
        contentView.setText(
                if (start != -1) {
                    val span = SpannableString(formatText)
                    val fColor = ForegroundColorSpan(ResourceUtils.getColor(R.color.color_FFC102))
                    // The span covers [start, start + length), so exactly the shortened nick is
                    // coloured.
                    span.setSpan(fColor, start, start + formatNick.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    span
                } else {
                    formatText
                }
        )
    }

    private fun gotoPostDetail(postId: String) {
        //跳帖子详情
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(logTag, "posId: " + postId)
        }
        // Logged before this guard, so blank ids still appear in the info log.
        if (postId.isNullOrBlank()) return
        val msg = Message.obtain()
        msg.what = AppbaseMsgDef.BBSMsgDef.OPEN_POST_DETAIL
        val bundle = Bundle()
        bundle.putString("bbs_post_detail_postid", postId)
        bundle.putInt("bbs_post_detail_from", 15)
        msg.setData(bundle)
        MsgDispatcher.getInstance().sendMessage(msg)
        // The click event is reported only after a message was actually dispatched.
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799").put("function_id", "liked_post_im_click"))
    }
}
