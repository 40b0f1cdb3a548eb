/*
 * Shows a received big-emoji chat message with a sender avatar and a time row, on top of the emoji
 * display inherited from BaseEmojiHolder. The constructor wires the avatar click and the emoji
 * long-press once. setData then stores the bound message as a view tag on the avatar. The avatar
 * listener reads that tag when the event fires, so a recycled holder reports the message bound
 * now.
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

public class BigEmojiReceiveHolder extends BaseEmojiHolder {
    private YYTextView tvTime;
    private HeadFrameImageView ivAvatar;

    public BigEmojiReceiveHolder(View itemView, final IMvpContext mvpContext) {
        super(itemView, mvpContext);
        tvTime = itemView.findViewById(R.id.tv_time);
        ivAvatar = itemView.findViewById(R.id.iv_user_avatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the tag holds a ChatMessageData, so a click before the first
                // setData, while the tag is still empty, does nothing.
                if (v.getTag(R.id.chat_message_data) instanceof ChatMessageData) {
                    if (getEventCallback() != null) {
                        getEventCallback().onUserAvatarClick(((ChatMessageData) v.getTag(R.id.chat_message_data)).message.getUid(), 8);
                    }
                }
            }
        });
        svBigFace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true to consume the long-press only when a message is tagged; otherwise
                // false leaves the event to other handlers.
                if (v.getTag(R.id.chat_message_data) instanceof ChatMessageData) {
                    if (getEventCallback() != null) {
                        getEventCallback().onChatMessageItemLongClick(((ChatMessageData) v.getTag(R.id.chat_message_data)), v);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public static BaseItemBinder<ChatMessageData, BigEmojiReceiveHolder> getBinder(IMvpContext context) {
        return new BaseItemBinder<ChatMessageData, BigEmojiReceiveHolder>() {
            /**
             * 创建ItemView实例
             *
             * @param inflater {@link LayoutInflater}
             * @param parent   父容器
             * @return ItemView对应的ViewHolder
             */
            @NonNull
            @Override
            protected BigEmojiReceiveHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                // attachToRoot is false because the RecyclerView adds the item view itself.
                return new BigEmojiReceiveHolder(inflater.inflate(R.layout.item_receive_big_emoji, parent, false), context);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        // Uid 10 gets a fixed drawable instead of a user-info lookup.
        if (data.message.getUid() == 10) {
            ivAvatar.getCircleImageView().setImageResource(R.drawable.icon_public_msg_avatar);
        } else {
            showAvatar(ivAvatar.getCircleImageView(), getUserInfo(data.message.getUid()));
        }
        setFormatTimeInfo(tvTime, data);

        // Set on every bind so the avatar listener above sees this message rather than one from an
        // earlier binding.
        ivAvatar.setTag(R.id.chat_message_data, data);
    }


}
