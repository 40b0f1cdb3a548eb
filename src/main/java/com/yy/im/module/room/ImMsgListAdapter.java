package com.yy.im.module.room;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.im.base.data.IIMdata;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.holder.BigEmojiReceiveHolder;
import com.yy.im.module.room.holder.ChatBaseBbsShareHolder;
import com.yy.im.module.room.holder.ChatChallengeMessageBaseHolder;
import com.yy.im.module.room.holder.ChatChallengeReceivedMessageHolder;
import com.yy.im.module.room.holder.ChatChannelInviteReceiveHolder;
import com.yy.im.module.room.holder.ChatCommonTxtPicReceivedHolder;
import com.yy.im.module.room.holder.ChatImageHolder;
import com.yy.im.module.room.holder.ChatNewPostHolderV2;
import com.yy.im.module.room.holder.ChatNewPostLikeHolder;
import com.yy.im.module.room.holder.ChatRechargeResultHolder;
import com.yy.im.module.room.holder.ChatRedPacketReceiveHolder;
import com.yy.im.module.room.holder.ChatShareBigRevHolder;
import com.yy.im.module.room.holder.ChatShareMultiVideoRevHolder;
import com.yy.im.module.room.holder.ChatShareSmallRevHolder;
import com.yy.im.module.room.holder.ChatTipHolder;
import com.yy.im.module.room.holder.ChatTxtHolder;
import com.yy.im.module.room.holder.HolderBinders;

import java.util.List;

/**
 * The chat window's message list: picks for each row the holder of its kind (msgType, then
 * contentType, and whether the user sent it) and binds the row to it. Kinds without a row of
 * their own show their text as a tip line.
 */
public class ImMsgListAdapter extends RecyclerView.Adapter<BaseItemBinder.ViewHolder<ChatMessageData>> {
    private static final int TYPE_TIP = 0;
    private static final int TYPE_TXT_SENT = 1;
    private static final int TYPE_TXT_RECEIVED = 2;
    private static final int TYPE_IMG_SENT = 3;
    private static final int TYPE_IMG_RECEIVED = 4;
    private static final int TYPE_BIG_EMOJI_RECEIVED = 5;
    private static final int TYPE_GAME_CARD_SENT = 6;
    private static final int TYPE_GAME_CARD_RECEIVED = 7;
    private static final int TYPE_TXT_PIC = 8;
    private static final int TYPE_CHANNEL_INVITE = 9;
    private static final int TYPE_RED_PACKET = 10;
    private static final int TYPE_RECHARGE = 11;
    private static final int TYPE_SHARE_BIG = 12;
    private static final int TYPE_SHARE_SMALL = 13;
    private static final int TYPE_SHARE_MULTI_VIDEO = 14;
    private static final int TYPE_BBS_SHARE = 15;
    private static final int TYPE_NEW_POST = 16;
    private static final int TYPE_POST_LIKE = 17;

    private final SparseArray<BaseItemBinder<ChatMessageData, ? extends BaseItemBinder.ViewHolder<ChatMessageData>>> mBinders =
            new SparseArray<>();
    private final List<IIMdata> mItems;

    /** items is the view model's list itself; whoever changes it tells this adapter. */
    public ImMsgListAdapter(IMvpContext context, List<IIMdata> items) {
        mItems = items;
        mBinders.put(TYPE_TIP, ChatTipHolder.getBinder(context));
        mBinders.put(TYPE_TXT_SENT, ChatTxtHolder.getBinder(context, true));
        mBinders.put(TYPE_TXT_RECEIVED, ChatTxtHolder.getBinder(context, false));
        mBinders.put(TYPE_IMG_SENT, ChatImageHolder.getBinder(context, true));
        mBinders.put(TYPE_IMG_RECEIVED, ChatImageHolder.getBinder(context, false));
        mBinders.put(TYPE_BIG_EMOJI_RECEIVED, BigEmojiReceiveHolder.getBinder(context));
        mBinders.put(TYPE_GAME_CARD_SENT, ChatChallengeMessageBaseHolder.getSentBinder(context));
        mBinders.put(TYPE_GAME_CARD_RECEIVED, ChatChallengeReceivedMessageHolder.getBinder(context));
        mBinders.put(TYPE_TXT_PIC, ChatCommonTxtPicReceivedHolder.getBinder(context));
        mBinders.put(TYPE_CHANNEL_INVITE, ChatChannelInviteReceiveHolder.getBinder(context));
        mBinders.put(TYPE_RED_PACKET, ChatRedPacketReceiveHolder.getBinder(context));
        mBinders.put(TYPE_RECHARGE, ChatRechargeResultHolder.getBinder(context));
        mBinders.put(TYPE_SHARE_BIG, ChatShareBigRevHolder.Companion.getBinder(context));
        mBinders.put(TYPE_SHARE_SMALL, ChatShareSmallRevHolder.Companion.getBinder(context));
        mBinders.put(TYPE_SHARE_MULTI_VIDEO, ChatShareMultiVideoRevHolder.Companion.getBinder(context));
        mBinders.put(TYPE_BBS_SHARE, HolderBinders.<ChatMessageData, ChatBaseBbsShareHolder>createBinder(context, ChatBaseBbsShareHolder.class));
        mBinders.put(TYPE_NEW_POST, ChatNewPostHolderV2.Companion.getBinder(context));
        mBinders.put(TYPE_POST_LIKE, ChatNewPostLikeHolder.Companion.getBinder(context));
    }

    static int viewTypeOf(ImMessageDBBean bean) {
        boolean sent = bean.isSendByMe() || bean.getUid() == AccountUtil.getUid();
        switch (bean.getMsgType()) {
            case 26:
                return TYPE_RECHARGE;
            case 29:
            case 46:
                return TYPE_TXT_PIC;
            case 30:
                return TYPE_RED_PACKET;
            case 35:
                return TYPE_CHANNEL_INVITE;
            case 53:
                return TYPE_SHARE_BIG;
            case 54:
                return TYPE_SHARE_SMALL;
            case 55:
                return sent ? TYPE_GAME_CARD_SENT : TYPE_GAME_CARD_RECEIVED;
            case 57:
                return TYPE_BBS_SHARE;
            case 62:
                return TYPE_POST_LIKE;
            case 63:
                return TYPE_SHARE_MULTI_VIDEO;
            case 0:
            case 1:
                break;
            default:
                return TYPE_TIP;
        }
        if (!StringUtils.isEmpty(bean.getPostId())) {
            return TYPE_NEW_POST;
        }
        switch (bean.getContentType()) {
            case 2:
                return sent ? TYPE_IMG_SENT : TYPE_IMG_RECEIVED;
            case 5:
                return sent ? TYPE_IMG_SENT : TYPE_BIG_EMOJI_RECEIVED;
            case 7:
                return TYPE_TXT_PIC;
            case 1:
            case 3:
            case 4:
                return sent ? TYPE_TXT_SENT : TYPE_TXT_RECEIVED;
            default:
                return TYPE_TIP;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ImMessageDBBean bean = mItems.get(position).getMessageDBBean();
        return bean == null ? TYPE_TIP : viewTypeOf(bean);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public BaseItemBinder.ViewHolder<ChatMessageData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (BaseItemBinder.ViewHolder<ChatMessageData>) mBinders.get(viewType)
                .createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemBinder.ViewHolder<ChatMessageData> holder, int position) {
        IIMdata item = mItems.get(position);
        holder.setData(item instanceof ChatMessageData ? (ChatMessageData) item : new ChatMessageData(item.getMessageDBBean()));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseItemBinder.ViewHolder<ChatMessageData> holder) {
        holder.onViewDetach();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
