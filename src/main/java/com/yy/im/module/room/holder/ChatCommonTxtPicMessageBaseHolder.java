/*
 * Binds a text-and-picture row and routes its taps. setData shows the title and the picture only
 * when reserve1 and the image url are non-empty. onClick tells a view tagged with the row from an
 * untagged one, so a single listener can serve both kinds.
 */
package com.yy.im.module.room.holder;

import android.view.View;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.refactor.IEventCallback;

/**
 * A text-and-picture row (contentType 7): title (reserve1), picture and text in the "content"
 * card; a tap on the card goes to the row's link, a tap on a view tagged with the row (the
 * avatar) to the sender's profile.
 */
public abstract class ChatCommonTxtPicMessageBaseHolder extends ChatBaseHolder implements View.OnClickListener {
    private final YYTextView mTvTime;
    private final YYTextView mTvTitle;
    private final RecycleImageView mIvPic;
    private final YYTextView mTvText;

    /**
     * Package-private, so only holders in this package can extend it; the card's listener is set
     * once here and reads the row at click time.
     */
    ChatCommonTxtPicMessageBaseHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mIvPic = itemView.findViewById(R.id.iv_pic);
        mTvText = itemView.findViewById(R.id.tv_txt_msg);
        itemView.findViewById(R.id.content).setOnClickListener(this);
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        ImMessageDBBean bean = data.message;
        setFormatTimeInfo(mTvTime, data);
        // Visibility is set on every bind, not only when hiding, so a recycled row that hid its
        // title shows it again for a message that has one.
        mTvTitle.setVisibility(StringUtils.isEmpty(bean.getReserve1()) ? View.GONE : View.VISIBLE);
        mTvTitle.setText(bean.getReserve1());
        mIvPic.setVisibility(StringUtils.isEmpty(bean.getImageUrl()) ? View.GONE : View.VISIBLE);
        ImageLoader.loadImage(mIvPic, bean.getImageUrl(), R.drawable.icon_default_photo);
        mTvText.setText(bean.getContent());
    }

    @Override
    public void onClick(View v) {
        IEventCallback callback = getEventCallback();
        // Without a chat window handler, a tap does nothing.
        if (callback == null) {
            return;
        }
        Object tag = v.getTag(R.id.chat_message_data);
        if (tag instanceof ChatMessageData) {
            callback.onUserAvatarClick(((ChatMessageData) tag).message.getUid(), 8);
        } else {
            callback.onCommonTxtPicClick(getData());
        }
    }
}
