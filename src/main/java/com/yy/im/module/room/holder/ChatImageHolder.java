/*
 * Binds one picture message row. getBinder picks the sent or received big-emoji layout when it is
 * made, so each binder serves one side only. The constructor wires taps and long presses on
 * svBigFace, a view from BaseEmojiHolder, to the event callback. setData lets the base class bind
 * first, then fills in the time, the avatar and the avatar's tag. Both listeners read getData() at
 * the moment of the touch, so a recycled holder reports the row it is showing now.
 */
package com.yy.im.module.room.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;

/**
 * A picture row (photos, custom and hot emoji, GIFs, and the user's own big emoji), sent or
 * received: a tap shows the picture, a long press opens the message menu.
 */
public class ChatImageHolder extends BaseEmojiHolder {
    private final YYTextView mTvTime;
    private final HeadFrameImageView mIvAvatar;

    public ChatImageHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mIvAvatar = createIvAvatar(itemView);
        svBigFace.setOnClickListener(v -> {
            if (getEventCallback() != null) {
                getEventCallback().onChatMessageImageClick(v, getData());
            }
        });
        svBigFace.setOnLongClickListener(v -> {
            if (getEventCallback() != null && getData() != null) {
                getEventCallback().onChatMessageItemLongClick(getData(), v);
                // Returning true consumes the long press, so no tap follows it. With no callback
                // or no data bound, false lets the view handle the press as usual.
                return true;
            }
            return false;
        });
    }

    public static BaseItemBinder<ChatMessageData, ChatImageHolder> getBinder(IMvpContext context, boolean sent) {
        return new BaseItemBinder<ChatMessageData, ChatImageHolder>() {
            @NonNull
            @Override
            protected ChatImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new ChatImageHolder(inflater.inflate(sent ? R.layout.item_send_big_emoji : R.layout.item_receive_big_emoji,
                        parent, false), context);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        setFormatTimeInfo(mTvTime, data);
        // The avatar is looked up from the message's uid through getUserInfo and drawn into the
        // inner circle view of the head frame.
        showAvatar(mIvAvatar.getCircleImageView(), getUserInfo(data.message.getUid()));
        // The row's data is stored on the avatar view under the chat_message_data id. Anything
        // that later reads the tag from the view gets the row that was bound last.
        mIvAvatar.setTag(R.id.chat_message_data, data);
    }
}
