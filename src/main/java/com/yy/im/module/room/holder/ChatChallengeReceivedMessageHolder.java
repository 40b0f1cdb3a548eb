/*
 * Binds a received challenge-card message. The content background comes from ImResourceManager's
 * style for other people's messages. Each bind loads the sender avatar, tags it with the message
 * and subscribes to the other user's head-frame type. When that KVO value changes,
 * onOtherHeadFrameTypeUpdate looks up the matching frame URL in the honor service cache and
 * applies it to the avatar.
 */
package com.yy.im.module.room.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.HeadFrameType;
import com.yy.appbase.service.IHonorService;
import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.utils.DontProguardClass;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.ImResourceManager;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;

@DontProguardClass
public class ChatChallengeReceivedMessageHolder extends ChatChallengeMessageBaseHolder {
    private HeadFrameImageView ivAvatar;
    private LinearLayout llContent;

    public ChatChallengeReceivedMessageHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        ivAvatar = itemView.findViewById(R.id.iv_user_avatar);
        llContent = itemView.findViewById(R.id.content);
        // Set once at creation, since the background does not depend on the bound message.
        llContent.setBackgroundResource(ImResourceManager.INSTANCE.getImOtherBackground());
    }

    public static BaseItemBinder<ChatMessageData, ChatChallengeReceivedMessageHolder> getBinder(IMvpContext context) {
        return new BaseItemBinder<ChatMessageData, ChatChallengeReceivedMessageHolder>() {
            /**
             * 创建ItemView实例
             *
             * @param inflater {@link LayoutInflater}
             * @param parent   父容器
             * @return ItemView对应的ViewHolder
             */
            @NonNull
            @Override
            protected ChatChallengeReceivedMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new ChatChallengeReceivedMessageHolder(inflater.inflate(R.layout.im_item_challenge_card_received, parent, false), context);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        UserInfoBean bean = getUserInfo(data.message.getUid());
        showAvatar(ivAvatar.getCircleImageView(), bean);
        ivAvatar.setTag(R.id.chat_message_data, data);
        // The holder acts as the avatar's click listener, and the tag set just above identifies
        // which message was clicked.
        ivAvatar.setOnClickListener(this);
        HeadFrameType headFrameType = getOtherHeadFrameType();
        if (headFrameType != null) {
            // The string must match onOtherHeadFrameTypeUpdate exactly, because the binding finds
            // the method by this name; no binding is made when no head-frame type is available.
            Kvo.addKvoBinding(headFrameType, this, "onOtherHeadFrameTypeUpdate");
        }
    }

    @KvoMethodAnnotation(name = "headFrameType", sourceClass = HeadFrameType.class)
    public void onOtherHeadFrameTypeUpdate(KvoEventIntent eventIntent) {
        if (ivAvatar != null) {
            // The source is the HeadFrameType object this holder bound to; its headFrameType field
            // is cast to int to query the cache.
            int headFrameType = (int) ((HeadFrameType) eventIntent.source()).headFrameType;
            IHonorService honorService = getServiceManager().getService(IHonorService.class);
            ivAvatar.setHeadFrame(honorService.getHeadFrameUrlFromCache(headFrameType));
        }
    }

}
