/*
 * Base for chat message rows. It forwards clicks on the whole row to the event callback and
 * fetches user info through the global service manager. It also provides helpers that subclasses
 * call from their setData to show the send time and load the avatar. Picture size and aspect-ratio
 * limits are kept here as shared constants, and an optional extra object can be supplied at
 * construction.
 */
package com.yy.im.module.room.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.HeadFrameType;
import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.utils.DontProguardClass;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;
import com.yy.im.oas.ui.ImTimeView;

@DontProguardClass
public abstract class ChatBaseHolder extends BaseVH<ChatMessageData> {

    public static final int DEFAULT_PIC_SIZE_WITH_PX = 90;
    /**
     * 90 dp converted to pixels once, when the class loads; MAX_PIC_SIZE likewise holds 160 dp in
     * pixels.
     */
    public static final int DEFAULT_PIC_SIZE = ResolutionUtils.dip2Px(DEFAULT_PIC_SIZE_WITH_PX);
    public static final int MAX_PIC_SIZE = ResolutionUtils.dip2Px(160);
    public static final float MAX_PIC_ASPECT_RATIO = 1.77f;
    public static final float MIN_PIC_ASPECT_RATIO = 0.56f;
    public static final float MAX_SQUARE_PIC_ASPECT_RATIO = 1.33f;
    public static final float MIN_SQUARE_PIC_ASPECT_RATIO = 0.75f;
    public static final int INTERVAL_FOR_SHOWING_TIME_INFO = 60000;

    ChatBaseHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getEventCallback() != null) {
                    // getData() is read at click time, so the callback gets the message bound now,
                    // not the one bound when the listener was set.
                    getEventCallback().onItemClick(getData());
                }
            }
        });
    }

    protected UserInfoBean getUserInfo(long uid) {
        IUserInfoService service = getServiceManager().getService(IUserInfoService.class);
        // Passes no callback and returns the service's answer as is, which may be null; showAvatar
        // accepts null and falls back to a default image.
        return service.getUserInfo(uid, null);
    }

    @Nullable
    private Object mExtend;

    /**
     * Delegates to the two-argument constructor so the row click listener is installed before the
     * extra object is stored.
     */
    ChatBaseHolder(View itemView, IMvpContext context, @Nullable Object extend) {
        this(itemView, context);
        this.mExtend = extend;
    }

    protected IServiceManager getServiceManager() {
        return ServiceManagerProxy.getServiceManager();
    }

    protected HeadFrameType getOtherHeadFrameType() {
        if (getEventCallback() != null) {
            return getEventCallback().getHeadFrameType();
        }
        // A null result here makes subclasses skip their head-frame KVO binding.
        return null;
    }

    void setFormatTimeInfo(TextView tvTime, ChatMessageData data) {
        if (getEventCallback() == null) {
            // With no callback, the time view keeps whatever visibility it had from a previous
            // binding.
            return;
        }
        boolean showTime = getEventCallback().shouldShowTimeInfo(data);
        if (showTime) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(ImTimeView.Companion.formatTime(data.message.getSendTime()));
        } else {
            tvTime.setVisibility(View.GONE);
        }
    }

    void showAvatar(RecycleImageView imageView, UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            imageView.setImageResource(R.drawable.icon_avatar_default_female);
        } else {
            // Sex 1 picks the male default and any other value the female one. The chosen default
            // fills both fallback slots of the load, and the URL gets the thumbnail postfix for
            // size 75.
            int defaultRes = userInfoBean.getSex() == 1 ? R.drawable.icon_avatar_default_male : R.drawable.icon_avatar_default_female;
            ImageLoader.loadImage(imageView,
                    userInfoBean.getAvatar() + YYImageUtils.getThumbnailPostfix(75), defaultRes, defaultRes);
        }
    }

    public Object getExtend() {
        return this.mExtend;
    }
}
