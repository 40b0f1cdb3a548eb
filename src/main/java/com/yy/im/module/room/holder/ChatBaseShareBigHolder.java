/*
 * Binds a shared-link card row. setData fills the time, title, description and picture from the
 * message. The constructor wires the card's tap and long press once, so both listeners read the
 * row through getData() when the event happens rather than capturing it.
 */
package com.yy.im.module.room.holder;

import android.view.View;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.IYYUriService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.refactor.IEventCallback;

/**
 * A link shared as a big card (msgType 53): title (reserve1), big picture and text. A tap opens
 * the link, a long press the message menu.
 */
public class ChatBaseShareBigHolder extends ChatBaseHolder {
    private final YYTextView mTvTime;
    private final YYTextView mTvTitle;
    private final RecycleImageView mIvImage;
    private final YYTextView mTvContent;

    public ChatBaseShareBigHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mIvImage = itemView.findViewById(R.id.iv_share_image);
        mTvContent = itemView.findViewById(R.id.tv_description);
        View card = itemView.findViewById(R.id.content);
        // These listeners are set before any row is bound, so the row and the uri service are both
        // checked for null; a tap with either one missing does nothing.
        card.setOnClickListener(v -> {
            ChatMessageData data = getData();
            IYYUriService uriService = ServiceManagerProxy.getService(IYYUriService.class);
            if (data != null && uriService != null) {
                uriService.handleUriString(data.message.getJumpUrl());
            }
        });
        // Returns true only when the menu handler took the press; false leaves the long press to
        // the view's default handling.
        card.setOnLongClickListener(v -> {
            IEventCallback callback = getEventCallback();
            if (callback != null && getData() != null) {
                callback.onChatMessageItemLongClick(getData(), v);
                return true;
            }
            return false;
        });
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        ImMessageDBBean bean = data.message;
        setFormatTimeInfo(mTvTime, data);
        // For this message type, reserve1 carries the card's title.
        mTvTitle.setText(bean.getReserve1());
        mTvContent.setText(bean.getContent());
        // Loaded on every bind, so a recycled row shows this message's picture.
        ImageLoader.loadImage(mIvImage, bean.getImageUrl(), R.drawable.icon_default_photo);
    }
}
