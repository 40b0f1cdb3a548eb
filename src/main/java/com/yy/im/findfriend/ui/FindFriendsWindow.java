/*
 * Shows the play-with-friends rows in one list whose single binder handles every row kind, with
 * the row holder choosing views and taps by the item's class. The controller replaces the rows
 * with setDatas and refreshes single rows or the whole list afterwards. Pull to refresh and
 * autoRefresh both hand loading to the controller, and onSuccess ends the refresh animation. Each
 * scroll reports the last visible position, which the controller uses to decide through
 * isShowMoreNewFriends whether the new-friends hint shows. Tapping the hint asks the controller to
 * move the new friend to the top.
 */
package com.yy.im.findfriend.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.appbase.ui.adapter.PagingMultiTypeAdapter;
import com.yy.appbase.ui.utils.AvatarUtils;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.memoryrecycle.views.YYRecyclerView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.hiyo.share.base.BaseShareChannel;
import com.yy.im.R;
import com.yy.im.findfriend.bean.AdContainerItem;
import com.yy.im.findfriend.bean.ChannelItem;
import com.yy.im.findfriend.bean.ChannelListComponentItem;
import com.yy.im.findfriend.bean.ChannelListData;
import com.yy.im.findfriend.bean.CreateGroupItem;
import com.yy.im.findfriend.bean.FindFriendItem;
import com.yy.im.findfriend.bean.FriendData;
import com.yy.im.findfriend.bean.FriendItem;
import com.yy.im.findfriend.bean.GameFaceItem;
import com.yy.im.findfriend.bean.InviteData;
import com.yy.im.findfriend.bean.InviteFriendItem;
import com.yy.im.findfriend.bean.SearchFriendItem;
import com.yy.im.findfriend.bean.callback.IFindFriendCallback;

import java.util.List;

/**
 * The play-with-friends window: a pull-to-refresh list of the rows that the controller hands it
 * (search, game face, create group, invite, sources to connect, friends, ad) and a hint when new
 * friends are further down. Every tap goes to the IFindFriendCallback.
 */
public class FindFriendsWindow extends DefaultWindow {
    /**
     * Receives every tap and also supplies the share channels and ad loading that rows need while
     * binding.
     */
    private final IFindFriendCallback mCallback;
    private final SmartRefreshLayout mRefreshLayout;
    private final YYRecyclerView mListView;
    /**
     * The new-friends hint; its visibility is driven only by the controller.
     */
    private final View mMoreView;
    private final PagingMultiTypeAdapter mAdapter = new PagingMultiTypeAdapter();

    public FindFriendsWindow(Context context, UICallBacks callBacks, IFindFriendCallback callback) {
        super(context, callBacks, "FindFriends");
        mCallback = callback;
        View root = LayoutInflater.from(context).inflate(R.layout.window_find_friends, getBaseLayer(), true);
        mRefreshLayout = root.findViewById(R.id.find_friends_refresh);
        mListView = root.findViewById(R.id.find_friends_list);
        mMoreView = root.findViewById(R.id.find_friends_more);
        mMoreView.setOnClickListener(v -> mCallback.moveNewFriendToTop());
        // Only pull to refresh is used; load more is turned off, so onLoadMore is never reached.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh animation runs until the controller calls onSuccess.
                mCallback.autoRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mListView.setLayoutManager(layoutManager);
        // One binder for the base row type; RowHolder.setData tells the kinds apart.
        mAdapter.register(FindFriendItem.class, new BaseItemBinder<FindFriendItem, RowHolder>() {
            @NonNull
            @Override
            protected RowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new RowHolder(createItemView(inflater, parent, R.layout.item_find_friend));
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Reported on every scroll event: with rows 0 to 7 on screen the controller gets
                // 7.
                mCallback.updateLastVisibleItemPosition(layoutManager.findLastVisibleItemPosition());
            }
        });
    }

    /** Starts a load as a pull to refresh would. */
    public void autoRefresh() {
        // Calls the controller directly, without starting the refresh layout's own animation.
        mCallback.autoRefresh();
    }

    public void setDatas(List<FindFriendItem> datas) {
        // Replaces the whole row list.
        mAdapter.listRefresh(datas);
    }

    /** A load ended; hasFriends is false when the list came back empty. */
    public void onSuccess(boolean hasFriends) {
        // Ends the pull-to-refresh animation.
        mRefreshLayout.finishRefresh();
    }

    public void updateAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    public void updateItem(int position) {
        // position is an adapter position, such as a friend row whose data changed.
        mAdapter.notifyItemChanged(position);
    }

    public void scrollToPosition(int position) {
        mListView.scrollToPosition(position);
    }

    public void isShowMoreNewFriends(boolean show) {
        mMoreView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Stops the hint's animation as the window goes. */
    public void removeAnimation() {
        mMoreView.clearAnimation();
        mMoreView.setVisibility(View.GONE);
    }

    /**
     * Maps a ChannelItem type to its label: 1 to 4 have their own labels, and any other type, such
     * as 6, gets the Zalo label.
     */
    private static int channelName(int type) {
        switch (type) {
            case 1:
                return R.string.channel_facebook;
            case 2:
                return R.string.channel_location;
            case 3:
                return R.string.channel_contacts;
            case 4:
                return R.string.channel_facebook_expired;
            default:
                return R.string.channel_zalo;
        }
    }

    /** Every row kind shares this holder; bind shows the views its kind needs. */
    private class RowHolder extends BaseItemBinder.ViewHolder<FindFriendItem> {
        private final View mMain;
        private final ImageView mAvatar;
        private final YYTextView mTitle;
        private final YYTextView mSub;
        private final View mDot;
        private final View mPlay;
        /**
         * Holds the buttons or the ad view added at bind time; emptied on every bind.
         */
        private final LinearLayout mExtra;

        RowHolder(View itemView) {
            super(itemView);
            mMain = itemView.findViewById(R.id.find_friend_main);
            mAvatar = itemView.findViewById(R.id.find_friend_avatar);
            mTitle = itemView.findViewById(R.id.find_friend_title);
            mSub = itemView.findViewById(R.id.find_friend_sub);
            mDot = itemView.findViewById(R.id.find_friend_dot);
            mPlay = itemView.findViewById(R.id.find_friend_play);
            mExtra = itemView.findViewById(R.id.find_friend_extra);
        }

        @Override
        public void setData(FindFriendItem item) {
            super.setData(item);
            // Holders are reused across row kinds, so everything an earlier binding changed is
            // reset first. This restores full-width, wrap-content size, undoing the 0x0 size of an
            // ad or empty-sources row.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setVisibility(View.VISIBLE);
            // Drops the tap handler of the row this holder showed before.
            itemView.setOnClickListener(null);
            mMain.setVisibility(View.VISIBLE);
            // A null listener still leaves the view clickable, which would swallow row taps.
            mMain.setOnClickListener(null);
            mMain.setClickable(false);
            mAvatar.setVisibility(View.GONE);
            mSub.setVisibility(View.GONE);
            mDot.setVisibility(View.GONE);
            mPlay.setVisibility(View.GONE);
            // Removes the buttons or ad of the previous binding; without this, buttons would pile
            // up on each rebind.
            mExtra.removeAllViews();
            if (item instanceof SearchFriendItem) {
                bindAction(R.string.find_friend_search, v -> mCallback.onSearchClick());
            } else if (item instanceof GameFaceItem) {
                bindAction(R.string.find_friend_game_face, v -> mCallback.onGameFaceClick());
            } else if (item instanceof CreateGroupItem) {
                bindAction(R.string.find_friend_create_group, v -> mCallback.onCreateGroupClick());
            } else if (item instanceof InviteFriendItem) {
                bindInvite(((InviteFriendItem) item).data());
            } else if (item instanceof ChannelListComponentItem) {
                bindChannels(((ChannelListComponentItem) item).data());
            } else if (item instanceof FriendItem) {
                bindFriend(((FriendItem) item).data());
            } else if (item instanceof AdContainerItem) {
                // Collapsed until an ad loads into the extra container.
                mMain.setVisibility(View.GONE);
                // A 0x0 size collapses the row. The row itself is passed to loadAd, so the
                // controller can expand it once the ad is in mExtra.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                mCallback.loadAd((ViewGroup) itemView, mExtra);
            }
        }

        private void bindAction(int title, View.OnClickListener listener) {
            mTitle.setText(title);
            // The whole row is the tap target for these simple action rows.
            itemView.setOnClickListener(listener);
        }

        private void bindInvite(InviteData data) {
            mTitle.setText(R.string.find_friend_invite);
            // The guide text shows only while the guide is both needed and open; without a guide
            // the title area takes no taps.
            if (data.isNeedShowGuide()) {
                if (data.isGuideOpen()) {
                    mSub.setVisibility(View.VISIBLE);
                    mSub.setText(data.getBubbleContent());
                }
                // Tapping the title opens or closes the guide bubble.
                mMain.setOnClickListener(v -> {
                    // Flips the open state, tells the controller, and rebinds this row: a closed
                    // guide opens, and the sub line then shows the bubble text.
                    data.setGuideOpen(!data.isGuideOpen());
                    mCallback.updateIsGuideOpen(data.isGuideOpen());
                    mAdapter.notifyItemChanged(getAdapterPosition());
                });
            }
            // One button per share channel, rebuilt on each bind; a tap passes that channel's id.
            List<BaseShareChannel> channels = mCallback.getChannels();
            if (channels != null) {
                for (BaseShareChannel channel : channels) {
                    addButton(channel.getName(), v -> mCallback.onShareInviteClick(channel.getId()));
                }
            }
        }

        private void bindChannels(ChannelListData data) {
            List<ChannelItem> channels = data.getChannelList();
            // With no sources left to connect, the row is hidden and collapsed to 0x0.
            if (channels == null || channels.isEmpty()) {
                itemView.setVisibility(View.GONE);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                return;
            }
            mTitle.setText(R.string.find_friend_connect);
            // Without a title only the title area hides; the source buttons still show.
            mMain.setVisibility(data.isShowTitle() ? View.VISIBLE : View.GONE);
            for (ChannelItem channel : channels) {
                addButton(itemView.getContext().getString(channelName(channel.getType())),
                        v -> mCallback.onFindChannelClick(channel));
            }
        }

        private void bindFriend(FriendData data) {
            mAvatar.setVisibility(View.VISIBLE);
            // The sex-based default avatar is the fallback image for the avatar URL.
            ImageLoader.loadImage(mAvatar, data.mFriend.getAvatar(),
                    AvatarUtils.getDefaultAvatar(data.mFriend.getSex()));
            mTitle.setText(data.mFriend.getNick());
            mSub.setVisibility(View.VISIBLE);
            mSub.setText(data.mFriend.isOnline() ? R.string.find_friend_online : R.string.find_friend_offline);
            // The dot marks a friend flagged as new.
            mDot.setVisibility(data.mFriend.isNewFirend() ? View.VISIBLE : View.GONE);
            mPlay.setVisibility(View.VISIBLE);
            // The position is read when the tap happens, not at bind time, so a row that has moved
            // reports where it is now.
            itemView.setOnClickListener(v -> mCallback.onFriendItemClick(data, getAdapterPosition()));
            mAvatar.setOnClickListener(v -> mCallback.onAvatarClick(data, getAdapterPosition()));
            mPlay.setOnClickListener(v -> mCallback.onPlayClick(data, getAdapterPosition()));
        }

        /**
         * Buttons are built in code and appended to mExtra in call order.
         */
        private void addButton(String text, View.OnClickListener listener) {
            YYTextView button = new YYTextView(itemView.getContext());
            button.setText(text);
            button.setPadding(0, 16, 32, 0);
            button.setTextColor(0xFF42A4FF);
            button.setOnClickListener(listener);
            mExtra.addView(button);
        }
    }
}
