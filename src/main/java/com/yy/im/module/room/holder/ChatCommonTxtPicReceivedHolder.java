/*
 * Binds a received text-and-picture message. This holder paints the bubble with the other-side
 * background, shows the sender avatar, and makes the avatar clickable with the message stored in
 * its tag. It also subscribes to the other user's head-frame type. Whenever that value changes,
 * the avatar frame is refreshed from the honor service cache.
 */
package com.yy.im.module.room.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.HeadFrameType;
import com.yy.appbase.service.IHonorService;
import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.ImResourceManager;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;

public class ChatCommonTxtPicReceivedHolder extends ChatCommonTxtPicMessageBaseHolder {
    private HeadFrameImageView ivAvatar;

    public ChatCommonTxtPicReceivedHolder(View itemView, IMvpContext context) {
        super(itemView, context);
        ivAvatar = itemView.findViewById(R.id.iv_user_avatar);
        // Applied once at creation, because the drawable chosen does not depend on the message.
        itemView.findViewById(R.id.content).setBackgroundResource(ImResourceManager.INSTANCE.getImOtherBackground());
    }

    public static BaseItemBinder<ChatMessageData, ChatCommonTxtPicReceivedHolder> getBinder(IMvpContext context) {
        return new BaseItemBinder<ChatMessageData, ChatCommonTxtPicReceivedHolder>() {
            /**
             * 创建ItemView实例
             *
             * @param inflater {@link LayoutInflater}
             * @param parent   父容器
             * @return ItemView对应的ViewHolder
             */
            @NonNull
            @Override
            protected ChatCommonTxtPicReceivedHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new ChatCommonTxtPicReceivedHolder(inflater.inflate(R.layout.im_common_txt_pic_received_item, parent, false), context);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        // There is no uid 10 special case here; a null user info shows the default female avatar
        // through showAvatar.
        UserInfoBean bean = getUserInfo(data.message.getUid());
        showAvatar(ivAvatar.getCircleImageView(), bean);
        ivAvatar.setTag(R.id.chat_message_data, data);
        ivAvatar.setOnClickListener(this);
        HeadFrameType headFrameType = getOtherHeadFrameType();
        if (headFrameType != null) {
            // Skipped when there is no event callback or no head-frame type; otherwise frame
            // updates arrive through onOtherHeadFrameTypeUpdate, matched by name.
            Kvo.addKvoBinding(headFrameType, this, "onOtherHeadFrameTypeUpdate");
        }
    }

    @KvoMethodAnnotation(name = "headFrameType", sourceClass = HeadFrameType.class)
    public void onOtherHeadFrameTypeUpdate(KvoEventIntent eventIntent) {
        if (ivAvatar != null) {
            // The frame URL comes from the honor service's cache for this numeric type.
            int headFrameType = (int) ((HeadFrameType) eventIntent.source()).headFrameType;
            IHonorService honorService = getServiceManager().getService(IHonorService.class);
            ivAvatar.setHeadFrame(honorService.getHeadFrameUrlFromCache(headFrameType));
        }
    }

}
