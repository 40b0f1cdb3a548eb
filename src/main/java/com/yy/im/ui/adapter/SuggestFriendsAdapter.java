package com.yy.im.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.kvo.FindFriend;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.imageloader.ImageLoader;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.im.base.SuggestFriendData;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.im.R;
import com.yy.im.msg.ImNotificationDef;

import java.util.List;

/**
 * The cards of the suggested-friends strip, over the caller's list (refilled in place). A friend
 * card shows the avatar and nick and, unless the user already follows them, an add button that
 * asks for the follow (IM_ADD_FRIENDS with the card); a guide card (type 3) shows its source's icon
 * and text and a connect button. A tap on a card or its connect button goes to the click listener.
 */
public class SuggestFriendsAdapter extends RecyclerView.Adapter<SuggestFriendsAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, SuggestFriendData item);
    }

    private final List<SuggestFriendData> mItems;
    private OnItemClickListener mListener;

    public SuggestFriendsAdapter(List<SuggestFriendData> items) {
        mItems = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_item_suggest_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SuggestFriendData item = mItems.get(position);
        FindFriend friend = item.mFriend;
        holder.name.setText(friend == null ? "" : friend.getNick());
        holder.itemView.setOnClickListener(v -> click(v, item));
        holder.binder.clearAllKvoConnections();
        if (item.type == 3) {
            long source = friend == null ? -1 : friend.getType();
            holder.avatar.setImageResource(source == 9L ? R.drawable.zalo_firends
                    : source == 1L ? R.drawable.icon_add_contact_friend : R.drawable.icon_add_friend);
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText(R.string.im_suggest_connect);
            holder.button.setOnClickListener(v -> click(v, item));
        } else {
            ImageLoader.loadImage(holder.avatar, friend == null ? null : friend.getAvatar(), R.drawable.im_session_avatar_default);
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText(R.string.im_suggest_add);
            if (item.mRelationInfo != null) {
                holder.binder.singleBindSourceTo(item.mRelationInfo);
            }
            holder.button.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_ADD_FRIENDS, item));
            });
        }
    }

    private void click(View view, SuggestFriendData item) {
        if (mListener != null) {
            mListener.onItemClick(view, item);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView button;
        /** Keeps the add button in step with the relation, which the server may tell after the bind. */
        final KvoBinder binder = new KvoBinder(this);

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_suggest_avatar);
            name = itemView.findViewById(R.id.tv_suggest_name);
            button = itemView.findViewById(R.id.tv_suggest_button);
        }

        @KvoMethodAnnotation(name = "relation", sourceClass = RelationInfo.class, thread = 1)
        public void onRelation(KvoEventIntent intent) {
            button.setVisibility(((RelationInfo) intent.source()).isFollow() ? View.GONE : View.VISIBLE);
        }
    }
}
