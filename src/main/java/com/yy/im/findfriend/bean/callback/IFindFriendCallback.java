package com.yy.im.findfriend.bean.callback;

import android.view.ViewGroup;

import com.yy.hiyo.share.base.BaseShareChannel;
import com.yy.im.findfriend.bean.ChannelItem;
import com.yy.im.findfriend.bean.FriendData;
import com.yy.im.findfriend.bean.Guide;
import com.yy.im.findfriend.bean.PermissionData;

import java.util.List;

/** What the play-with-friends window asks of its controller: row clicks, refresh, scroll, ad. */
public interface IFindFriendCallback {
    void onSearchClick();

    void onGameFaceClick();

    void onCreateGroupClick();

    /** type: the ShareChannelIdDef id of the share channel clicked. */
    void onShareInviteClick(int type);

    void updateIsGuideOpen(boolean isOpen);

    void onFuncClick(PermissionData data, int position);

    void onFuncClick(Guide data, int position);

    void onFindChannelClick(ChannelItem item);

    void onFriendItemClick(FriendData friendItem, int position);

    void onAvatarClick(FriendData friendItem, int position);

    void onPlayClick(FriendData friendItem, int position);

    /** Pull to refresh, or the first load that the window starts. */
    void autoRefresh();

    void moveNewFriendToTop();

    void updateLastVisibleItemPosition(int lastVisibleItem);

    /** Whether a new friend's row is still below the visible part of the list. */
    boolean hasNewFriendNotShow();

    /** Loads the ad into adContainer; adContainerParent is the row, expanded once it loads. */
    void loadAd(ViewGroup adContainerParent, ViewGroup adContainer);

    /** The share channels of the invite row. */
    List<BaseShareChannel> getChannels();
}
