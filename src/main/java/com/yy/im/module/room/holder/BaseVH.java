package com.yy.im.module.room.holder;

import android.view.View;

import androidx.annotation.Nullable;

import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.chatim.IMContext;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.refactor.IEventCallback;

/**
 * Base of the chat list's rows: keeps the page context, whose event handler takes the rows'
 * taps, and finds the views that several row layouts share.
 */
public abstract class BaseVH<T> extends BaseItemBinder.ViewHolder<T> {
    private final IMvpContext mMvpContext;

    public BaseVH(View itemView, IMvpContext mvpContext) {
        super(itemView);
        mMvpContext = mvpContext;
    }

    /** The chat window's handler of row taps; null outside a chat window. */
    @Nullable
    public IEventCallback getEventCallback() {
        return mMvpContext instanceof IMContext ? ((IMContext) mMvpContext).getImClickEventVM() : null;
    }

    /** The avatar (iv_user_avatar); a tap opens the profile of the sender of the tagged row. */
    protected HeadFrameImageView createIvAvatar(View itemView) {
        HeadFrameImageView avatar = itemView.findViewById(R.id.iv_user_avatar);
        avatar.setOnClickListener(v -> {
            Object tag = v.getTag(R.id.chat_message_data);
            IEventCallback callback = getEventCallback();
            if (tag instanceof ChatMessageData && callback != null) {
                callback.onUserAvatarClick(((ChatMessageData) tag).message.getUid(), 8);
            }
        });
        return avatar;
    }

    /** The text of the row (tv_content). */
    protected YYTextView createContentView(View itemView) {
        return itemView.findViewById(R.id.tv_content);
    }

    /** The tappable body of the row (container). */
    protected View createContainer(View itemView) {
        return itemView.findViewById(R.id.container);
    }
}
