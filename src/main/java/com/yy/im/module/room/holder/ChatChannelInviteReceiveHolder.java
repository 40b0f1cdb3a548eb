/*
 * Binds a received channel-invite message: a card showing the room name and invite text, plus the
 * sender avatar and send time. Tapping the card forwards the room id, password token, reserve2 and
 * room source to onVoiceRoomInviteClick. Long-pressing hands the card to
 * onVoiceRoomInviteLongClick, and tapping the avatar goes to onUserAvatarClick. The avatar frame
 * follows the other user's head-frame type through a KVO binding made in setData.
 */
package com.yy.im.module.room.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yy.appbase.kvo.HeadFrameType;
import com.yy.appbase.service.IHonorService;
import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.DontProguardClass;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.ImResourceManager;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;

@DontProguardClass
public class ChatChannelInviteReceiveHolder extends ChatBaseHolder implements View.OnClickListener {
    private HeadFrameImageView ivAvatar;
    private YYTextView tvTxtMsg;
    private YYTextView tvContent;
    private YYTextView tvTime;
    private View contentView;

    public ChatChannelInviteReceiveHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        ivAvatar = itemView.findViewById(R.id.iv_user_avatar);
        tvTxtMsg = itemView.findViewById(R.id.tv_txt_msg);
        tvContent = itemView.findViewById(R.id.tv_content);
        tvTime = itemView.findViewById(R.id.tv_time);
        contentView = itemView.findViewById(R.id.content);
        // The background goes on the inner llyt_voice_item_bg view, not on the content view that
        // receives the click listeners.
        itemView.findViewById(R.id.llyt_voice_item_bg).setBackgroundResource(ImResourceManager.INSTANCE.getChannelInviteOtherBackground());
    }

    public static BaseItemBinder<ChatMessageData, ChatChannelInviteReceiveHolder> getBinder(IMvpContext context) {
        return new BaseItemBinder<ChatMessageData, ChatChannelInviteReceiveHolder>() {
            /**
             * 创建ItemView实例
             *
             * @param inflater {@link LayoutInflater}
             * @param parent   父容器
             * @return ItemView对应的ViewHolder
             */
            @NonNull
            @Override
            protected ChatChannelInviteReceiveHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new ChatChannelInviteReceiveHolder(inflater.inflate(R.layout.layout_item_im_channel_invite_receive, parent, false), context);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        // Uid 10 shows a fixed public-message avatar and skips the user-info lookup.
        if (data.message.getUid() == 10) {
            ivAvatar.getCircleImageView().setImageResource(R.drawable.icon_public_msg_avatar);
        } else {
            showAvatar(ivAvatar.getCircleImageView(), getUserInfo(data.message.getUid()));
        }
        setFormatTimeInfo(tvTime, data);
        ivAvatar.setTag(R.id.chat_message_data, data);
        ivAvatar.setOnClickListener(this);
        tvTxtMsg.setText(data.message.getRoomName());
        tvContent.setText(data.message.getContent());
        contentView.setTag(R.id.chat_message_data, data);
        // New listeners are created on every bind and capture this call's data, so they act on the
        // message currently shown even after the holder is recycled.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getEventCallback() != null) {
                    // Arguments are read from the message at click time: room id, password token,
                    // then a fixed false, reserve2, sender uid and room source.
                    getEventCallback().onVoiceRoomInviteClick(data.message.getRoomeId(), data.message.getRoomPwdToken(),
                            false, data.message.getReserve2(), data.message.getUid(),
                            data.message.getRoomSource());
                }
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getEventCallback() != null) {
                    getEventCallback().onVoiceRoomInviteLongClick(v, data);
                }
                // Always returns true, so the long-press is consumed and a normal click is not
                // also delivered to the card.
                return true;
            }
        });

        HeadFrameType headFrameType = getOtherHeadFrameType();
        if (headFrameType != null) {
            // The binding is made by method name, so renaming onOtherHeadFrameTypeUpdate would
            // break it without a compile error.
            Kvo.addKvoBinding(headFrameType, this, "onOtherHeadFrameTypeUpdate");
        }
    }

    @KvoMethodAnnotation(name = "headFrameType", sourceClass = HeadFrameType.class)
    public void onOtherHeadFrameTypeUpdate(KvoEventIntent eventIntent) {
        if (ivAvatar != null) {
            int headFrameType = (int) ((HeadFrameType) eventIntent.source()).headFrameType;
            IHonorService honorService = getServiceManager().getService(IHonorService.class);
            ivAvatar.setHeadFrame(honorService.getHeadFrameUrlFromCache(headFrameType));
        }
    }

    @Override
    public void onClick(View v) {
        // The instanceof check guards the cast, so a view without a message tag is ignored; this
        // holder passes 8 as the type for its avatar clicks.
        if (v.getTag(R.id.chat_message_data) instanceof ChatMessageData) {
            if (getEventCallback() != null) {
                getEventCallback().onUserAvatarClick(((ChatMessageData) v.getTag(R.id.chat_message_data)).message.getUid(), 8);
            }
        }
    }
}
