/*
 * Binds a received share card on the big share layout. The base class handles the share content,
 * and this class then loads the sender's avatar from the message uid and tags the avatar view with
 * the bound data.
 */
package com.yy.im.module.room.holder

import android.view.View
import com.yy.appbase.ui.adapter.BaseItemBinder
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView
import com.yy.hiyo.mvp.base.IMvpContext
import com.yy.im.R
import com.yy.im.model.ChatMessageData

class ChatShareBigRevHolder(itemView: View, mvpContext: IMvpContext?) : ChatBaseShareBigHolder(itemView, mvpContext) {
    private val ivAvatar: HeadFrameImageView by lazy {
        createIvAvatar(itemView)
    }



    companion object {
        fun getBinder(context: IMvpContext?):
                BaseItemBinder<ChatMessageData, ChatShareBigRevHolder>? = createBinder<ChatMessageData, ChatShareBigRevHolder>(context)
    }

    override fun setData(data: ChatMessageData?) {
        super.setData(data)
        // Null data or a null message falls back to uid 0 for the user lookup.
        val bean = getUserInfo(data?.message?.uid ?: 0)
        showAvatar(ivAvatar.circleImageView, bean)
        // Overwrites the tag on each bind, so a reused holder's avatar carries the current row's
        // data.
        ivAvatar.setTag(R.id.chat_message_data, data)
    }
}
