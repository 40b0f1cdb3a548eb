/*
 * Renders a blank spacer row whose height is taken from the message content. The content string is
 * parsed as a pixel count, and a parse failure or a non-positive value falls back to 45 dp.
 */
package com.yy.im.module.room.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResolutionUtils;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;

public class ChatEmptyMessageHolder extends ChatBaseHolder {
    private View mView;
    public ChatEmptyMessageHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        mView = itemView;
    }

    public static BaseItemBinder<ChatMessageData, ChatEmptyMessageHolder> getBinder(IMvpContext context) {
        return new BaseItemBinder<ChatMessageData, ChatEmptyMessageHolder>() {
            /**
             * 创建ItemView实例
             *
             * @param inflater {@link LayoutInflater}
             * @param parent   父容器
             * @return ItemView对应的ViewHolder
             */
            @NonNull
            @Override
            protected ChatEmptyMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new ChatEmptyMessageHolder(inflater.inflate(R.layout.layout_item_dress_empty_msg, parent, false), context);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        // This check comes after super.setData, so a null data or message leaves the row's current
        // layout untouched.
        if (data == null || data.message == null) {
            return;
        }
        ImMessageDBBean bean = data.message;
        int height = 0;

        try {
            // Content "120" gives a 120-pixel row; null or non-numeric content throws
            // NumberFormatException, which is caught and logged, leaving height at 0.
            height = Integer.valueOf(bean.getContent());
        } catch (Exception e) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info("ChatEmptyMessageHolder", " Integer ex: %s", e);
            }
        }
        // Zero or negative values, including the failed-parse case, become 45 dp.
        if (height <= 0) {
            height = ResolutionUtils.dip2Px(45f);
        }
        // Replaces the layout params with plain ViewGroup.LayoutParams: full width and the
        // computed height.
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

    }
}
