/*
 * Binds one text message row. getBinder chooses the sent or received layout from the flag given
 * when the binder is made. The constructor looks up the views and sends long presses on the text
 * to the event callback. setData runs the base class binding first, then writes the time, the text
 * with its emoji converted by EmojiManager, the avatar and the avatar's tag.
 */
package com.yy.im.module.room.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.hiyo.emotion.base.emoji.EmojiManager;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;

/**
 * A text row (also interactive emoji and voice rows, by their text), sent or received: avatar,
 * time and the text with its emoji drawn; a long press opens the message menu.
 */
public class ChatTxtHolder extends ChatBaseHolder {
    private final YYTextView mTvTime;
    private final YYTextView mTvText;
    private final HeadFrameImageView mIvAvatar;

    public ChatTxtHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mTvText = itemView.findViewById(R.id.tv_txt_msg);
        mIvAvatar = createIvAvatar(itemView);
        // Only the text view takes the long press. It is consumed only when a callback and bound
        // data both exist; otherwise false is returned and the view's normal handling goes on.
        mTvText.setOnLongClickListener(v -> {
            if (getEventCallback() != null && getData() != null) {
                getEventCallback().onChatMessageItemLongClick(getData(), v);
                return true;
            }
            return false;
        });
    }

    public static BaseItemBinder<ChatMessageData, ChatTxtHolder> getBinder(IMvpContext context, boolean sent) {
        return new BaseItemBinder<ChatMessageData, ChatTxtHolder>() {
            @NonNull
            @Override
            protected ChatTxtHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new ChatTxtHolder(inflater.inflate(sent ? R.layout.item_chat_txt_sent : R.layout.item_chat_txt_received,
                        parent, false), context);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        setFormatTimeInfo(mTvTime, data);
        String content = data.message.getContent();
        // A null content is shown as an empty string and never reaches getExpressionString. Any
        // other content is converted first, so its emoji are drawn inside the text view.
        mTvText.setText(content == null ? "" : EmojiManager.INSTANCE.getExpressionString(content));
        showAvatar(mIvAvatar.getCircleImageView(), getUserInfo(data.message.getUid()));
        // The tag carries the bound row on the avatar view. Whatever reads the chat_message_data
        // tag from the view gets the latest row, even after the holder is recycled.
        mIvAvatar.setTag(R.id.chat_message_data, data);
    }
}
