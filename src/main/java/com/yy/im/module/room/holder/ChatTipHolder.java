package com.yy.im.module.room.holder;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResourceUtils;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.utils.ChatMessageDataGenerator;

/**
 * A grey line in the middle of the chat: system tips, score cards ("my wins:their wins"), kept
 * invite cards (a tap invites again) and the text of notices that have no row of their own, or
 * the text made for the row (an add-friend guide with its link).
 */
public class ChatTipHolder extends ChatBaseHolder {
    private final YYTextView mTvTime;
    private final YYTextView mTvTip;

    public ChatTipHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mTvTip = itemView.findViewById(R.id.tv_tip);
    }

    public static BaseItemBinder<ChatMessageData, ChatTipHolder> getBinder(IMvpContext context) {
        return new BaseItemBinder<ChatMessageData, ChatTipHolder>() {
            @NonNull
            @Override
            protected ChatTipHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new ChatTipHolder(inflater.inflate(R.layout.item_chat_tip, parent, false), context);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        setFormatTimeInfo(mTvTime, data);
        String content = data.message.getContent();
        if (data.message.getMsgType() == ChatMessageDataGenerator.MSG_TYPE_GAME_SCORE) {
            mTvTip.setText(ResourceUtils.getString(R.string.im_game_score_tips, content));
        } else if (data.message.getMsgType() == ChatMessageDataGenerator.MSG_TYPE_OVERDUE_GAME_INVITE) {
            mTvTip.setText(ResourceUtils.getString(R.string.im_game_invite_again, content, data.message.getReserve1()));
        } else if (data.message.getSpannableString() != null) {
            mTvTip.setText(data.message.getSpannableString());
            mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mTvTip.setText(content);
        }
    }
}
