/*
 * Binds a received share card on the small share layout, and shows and tags the sender avatar the
 * way the other received share holders do. On top of that, it reports a statistics event after
 * each click that the base class handles.
 */
package com.yy.im.module.room.holder

import android.view.View
import com.yy.appbase.ui.adapter.BaseItemBinder
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView
import com.yy.hiyo.mvp.base.IMvpContext
import com.yy.im.R
import com.yy.im.model.ChatMessageData
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

class ChatShareMultiVideoRevHolder(itemView: View, mvpContext: IMvpContext?) : ChatBaseShareSmallHolder(itemView, mvpContext) {

    companion object {
        fun getBinder(context: IMvpContext?):
                BaseItemBinder<ChatMessageData, ChatShareMultiVideoRevHolder>? =
                createBinder<ChatMessageData, ChatShareMultiVideoRevHolder>(context)
    }

    private val ivAvatar: HeadFrameImageView by lazy {
        createIvAvatar(itemView)
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        // Runs after super.onClick returns, for whatever view is passed in, including null.
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799").put("function_id", "im_multi_invites_seat_link_click"))
    }


    override fun setData(data: ChatMessageData?) {
        super.setData(data)
        // Uid 0 is used when data or its message is null.
        val bean = getUserInfo(data?.message?.uid ?: 0)
        showAvatar(ivAvatar.circleImageView, bean)
        // The tag is replaced on every bind, so it always points at the current row.
        ivAvatar.setTag(R.id.chat_message_data, data)
    }
}
