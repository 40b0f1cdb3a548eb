/*
 * Shows a received invite item: sender avatar with head frame, time, room name and an optional
 * cover image. A tap on the body or a long press is forwarded to the event callback. setData
 * rebinds every view and listener for each item; the avatar click goes through onClick, which
 * recovers the item from a view tag. A KVO binding keeps the avatar's head frame in step with the
 * other user's head-frame type.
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
import com.yy.appbase.ui.widget.image.RoundImageView;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.ImResourceManager;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;

/**
 * IM收到红包item
 */
public class ChatRedPacketReceiveHolder extends ChatBaseHolder implements View.OnClickListener {

    private HeadFrameImageView ivAvatar;
    private YYTextView tvTxtMsg, tvTime;
    private View contentView;
    private RoundImageView share_img;
    public ChatRedPacketReceiveHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        ivAvatar = itemView.findViewById(R.id.iv_user_avatar);
        tvTxtMsg = itemView.findViewById(R.id.tv_txt_msg);
        tvTime = itemView.findViewById(R.id.tv_time);
        contentView = itemView.findViewById(R.id.ll_bg_img);
        share_img = itemView.findViewById(R.id.share_img);
        itemView.findViewById(R.id.ll_bg_img).setBackgroundResource(ImResourceManager.INSTANCE.getImOtherBackground());
    }

    public static BaseItemBinder<ChatMessageData, ChatRedPacketReceiveHolder>
    getBinder(IMvpContext context) {

        return new BaseItemBinder<ChatMessageData, ChatRedPacketReceiveHolder>() {

            @Override
            @NonNull
            protected ChatRedPacketReceiveHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new ChatRedPacketReceiveHolder(inflater.inflate(R.layout.layout_item_im_red_packet_invite_receive, parent, false), context);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        if (data == null || data.message == null) {
            return;
        }
        // uid 10 gets a fixed built-in avatar drawable instead of the looked-up user's avatar.
        if (data.message.getUid() == 10) {
            ivAvatar.getCircleImageView().setImageResource(R.drawable.icon_public_msg_avatar);
        } else {
            showAvatar(ivAvatar.getCircleImageView(), getUserInfo(data.message.getUid()));
        }
        setFormatTimeInfo(tvTime, data);
        // The item is stored as a tag so the shared onClick can find which sender was tapped. The
        // same tag is put on contentView.
        ivAvatar.setTag(R.id.chat_message_data, data);
        ivAvatar.setOnClickListener(this);
        tvTxtMsg.setText(data.message.getRoomName());

        // An empty URL clears share_img, so a recycled holder drops the image it last showed.
        if (StringUtils.isNotEmpty(data.message.getImageUrl())) {
            ImageLoader.loadImage(share_img, data.message.getImageUrl());
        } else {
            share_img.setImageDrawable(null);
        }
        contentView.setTag(R.id.chat_message_data, data);
        // New listeners are created on every bind and replace the previous ones. Each captures
        // this call's data, so a tap always acts on the item now shown.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getEventCallback() != null) {
                    // The room id, password token, reserve2, sender uid and room source all come
                    // from the bound message, with false passed as the fourth-from-last argument.
                    getEventCallback().onVoiceRoomInviteClick(data.message.getRoomeId(), data.message.getRoomPwdToken(),
                            false,data.message.getReserve2(), data.message.getUid(), data.message.getRoomSource());
                }
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getEventCallback() != null) {
                    getEventCallback().onVoiceRoomInviteLongClick(view, data);
                }
                // Consumed, so the click does not follow when the finger lifts.
                return true;
            }
        });
        // The binding is added only when the other user's head-frame type object exists. Later
        // changes to its headFrameType property reach onOtherHeadFrameTypeUpdate.
        HeadFrameType headFrameType = getOtherHeadFrameType();
        if(headFrameType != null){
            Kvo.addKvoBinding(headFrameType, this, "onOtherHeadFrameTypeUpdate");
        }
        return;
    }

    /**
     * The event's source is read as the head-frame type, and its value is used as a pendant id.
     * The frame URL that IHonorService holds in cache for that id is shown around the avatar.
     */
    @KvoMethodAnnotation(name = "headFrameType", sourceClass = HeadFrameType.class)
    public void onOtherHeadFrameTypeUpdate(KvoEventIntent event) {
        if (ivAvatar != null) {
            HeadFrameType type = (HeadFrameType) event.source();
            int pendant = (int) type.headFrameType;
            IHonorService service = getServiceManager().getService(IHonorService.class);
            ivAvatar.setHeadFrame(service.getHeadFrameUrlFromCache(pendant));
        }
    }

    /**
     * Only views tagged with a ChatMessageData react. The tagged item's uid goes to
     * onUserAvatarClick together with the value 8.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.chat_message_data) instanceof ChatMessageData
                && getEventCallback() != null) {
            getEventCallback().onUserAvatarClick(((ChatMessageData)v.getTag(R.id.chat_message_data)).message.getUid(),8);
        }
    }
}
