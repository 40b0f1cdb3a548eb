/*
 * Implements the chat rows' event callbacks by routing each one to the IMContext's view models or
 * to app-wide services. Profiles and post details go out as Message objects through MsgDispatcher.
 * Links go through IYYUriService and rooms through IRoomService. Game answers, likes and message
 * removal go to the game, post and message view models. Paths that open another page check canGo()
 * first; the picture viewer, the message menu, likes and game answers do not.
 */
package com.yy.im.module.room.refactor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvo.HeadFrameType;
import com.yy.appbase.service.IYYUriService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemServiceUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.channel.base.IRoomService;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.im.base.data.IIMdata;
import com.yy.hiyo.user.base.profilesource.ProfileReportBean;
import com.yy.im.R;
import com.yy.im.chatim.IMContext;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.utils.ChatMessageDataGenerator;
import com.yy.im.module.room.utils.NoSocialGuideHandler;

import java.util.List;
import java.util.Map;

/**
 * What the rows of one chat window do when tapped: profiles, pictures, links, posts, room
 * invites, game invite answers and the long-press menu. Taps that open another page count only
 * while the chat is the window shown.
 */
public class ImClickEventHandler extends IEventCallback {
    /** Entry code of a room entered from a chat invite card. */
    private static final int ROOM_ENTRY_IM_INVITE = 9;
    /** Post detail source of a post opened from a chat. */
    private static final int POST_FROM_IM = 15;
    /**
     * The handler keeps no state of its own; every lookup goes through this context at the moment
     * of the event.
     */
    private final IMContext mContext;

    public ImClickEventHandler(IMContext context) {
        mContext = context;
    }

    /**
     * Asks the view model that tracks whether the chat may leave for another page right now.
     */
    private boolean canGo() {
        return mContext.getCanGoOtherPageVM().canGoOtherPage();
    }

    /** Back in the title bar: a panel or pending invite takes it first, else the chat closes. */
    public void onExitClick() {
        // The input view model returns true when it consumed back. Only false closes the window,
        // so one press never does both.
        if (!mContext.getImInputVm().onBackPressed()) {
            mContext.getCallback().onExitWindow();
        }
    }

    @Override
    public void onUserAvatarClick(long uid, int source) {
        if (!canGo()) {
            return;
        }
        ProfileReportBean bean = new ProfileReportBean();
        bean.setUid(uid);
        bean.setSource(source);
        // Message.obtain takes a pooled Message. what selects the new-window profile handler, and
        // obj carries the uid and source in a ProfileReportBean.
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.MSG_OPEN_PROFILE_NEW_WINDOW;
        msg.obj = bean;
        MsgDispatcher.getInstance().sendMessage(msg);
    }

    @Override
    public void onImageClick(View v, ChatMessageData item) {
        showPicture(item);
    }

    @Override
    public void onEmojiImageClick(ChatMessageData data) {
        showPicture(data);
    }

    @Override
    public void onChatMessageImageClick(View v, ChatMessageData data) {
        showPicture(data);
    }

    /** The row's picture over the whole screen; a tap closes it. */
    private void showPicture(ChatMessageData data) {
        // A missing row, message or image URL opens nothing, so no empty full-screen dialog
        // appears.
        if (data == null || data.message == null || StringUtils.isEmpty(data.message.getImageUrl())) {
            return;
        }
        // A full-screen black theme with no title. The image is given MATCH_PARENT on both axes,
        // so it fills the screen.
        Dialog dialog = new Dialog(mContext.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        RecycleImageView image = new RecycleImageView(mContext.getContext());
        // The lambda holds the dialog, so a tap anywhere on the image closes it.
        image.setOnClickListener(v -> dialog.dismiss());
        // icon_default_photo is passed to the loader as the default picture for this image.
        ImageLoader.loadImage(image, data.message.getImageUrl(), R.drawable.icon_default_photo);
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    @Override
    public void onCommonTxtPicClick(ChatMessageData data) {
        if (data != null && data.message != null) {
            openLink(data.message.getJumpUrl());
        }
    }

    @Override
    public void onContentClick(View v, ChatMessageData item) {
        // A tap on a row's content does the same as a text-picture tap: it opens the message's
        // jump URL.
        onCommonTxtPicClick(item);
    }

    private void openLink(String url) {
        IYYUriService uriService = ServiceManagerProxy.getService(IYYUriService.class);
        // The link opens only when the chat may leave for another page, the URI service exists and
        // the URL is not empty. Otherwise the tap does nothing.
        if (canGo() && uriService != null && !StringUtils.isEmpty(url)) {
            uriService.handleUriString(url);
        }
    }

    /** The message menu: copy (text rows) and delete. */
    @Override
    public void onChatMessageItemLongClick(ChatMessageData item, View v) {
        if (item == null || item.message == null) {
            return;
        }
        ImMessageDBBean bean = item.message;
        // Only content type 1 with non-empty text gets the Copy item. Every other row gets Delete
        // alone.
        boolean text = bean.getContentType() == 1 && !StringUtils.isEmpty(bean.getContent());
        String copy = mContext.getContext().getString(R.string.im_menu_copy);
        String delete = mContext.getContext().getString(R.string.im_menu_delete);
        // The item order decides what each index means. A text row has [copy, delete]; any other
        // row has only [delete].
        CharSequence[] items = text ? new CharSequence[]{copy, delete} : new CharSequence[]{delete};
        new AlertDialog.Builder(mContext.getContext())
                .setItems(items, (dialog, which) -> {
                    // The text check keeps index 0 mapped right. A text row with which 0 copies
                    // and with which 1 deletes. A picture row with which 0 deletes.
                    if (text && which == 0) {
                        ClipboardManager clipboard = SystemServiceUtils.getClipboardManager2(mContext.getContext());
                        if (clipboard != null) {
                            // The message text goes to the clipboard as plain text with the label
                            // "im". If no clipboard manager is returned, nothing is copied.
                            clipboard.setPrimaryClip(ClipData.newPlainText("im", bean.getContent()));
                        }
                    } else {
                        mContext.getImMsgVm().removeMsg(bean);
                    }
                })
                .show();
    }

    @Override
    public void onVoiceRoomInviteLongClick(View v, ChatMessageData data) {
        // A long press on a room invite opens the same copy/delete menu as any other row.
        onChatMessageItemLongClick(data, v);
    }

    /** A room invite: enter the room (with its password token), or open the family's page. */
    @Override
    public void onVoiceRoomInviteClick(String roomId, String roomPwdToken, boolean isSendByMe, String familyDetailUrl,
                                       long uid, String roomSource) {
        if (!canGo()) {
            return;
        }
        // An empty room id means the card links to a family page. openLink opens familyDetailUrl
        // and itself skips an empty URL.
        if (StringUtils.isEmpty(roomId)) {
            openLink(familyDetailUrl);
            return;
        }
        IRoomService roomService = ServiceManagerProxy.getService(IRoomService.class);
        if (roomService == null) {
            return;
        }
        // isInvited is true only for a card we received, not one we sent. The password token from
        // the card goes along, so the room can be entered from the invite.
        EnterParam param = EnterParam.of(roomId).pwdToken(roomPwdToken).entry(ROOM_ENTRY_IM_INVITE)
                .isInvited(!isSendByMe).build();
        // Extras are strings, so the inviter's uid is converted with String.valueOf.
        param.setExtra("invite_uid", String.valueOf(uid));
        param.setExtra("room_source", roomSource);
        roomService.enterRoom(param);
    }

    @Override
    public void jumpPostDetail(String postId) {
        if (!canGo() || StringUtils.isEmpty(postId)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The post detail page reads the post id and the opening source from these bundle keys.
        // POST_FROM_IM marks it as opened from a chat.
        bundle.putString("bbs_post_detail_postid", postId);
        bundle.putInt("bbs_post_detail_from", POST_FROM_IM);
        Message msg = Message.obtain();
        msg.what = AppbaseMsgDef.BBSMsgDef.OPEN_POST_DETAIL;
        msg.setData(bundle);
        MsgDispatcher.getInstance().sendMessage(msg);
    }

    @Override
    public void onNewPostLikeClick(ImMessageDBBean postMessage) {
        // Liking is left to the post view model; no canGo() check applies because no page opens.
        mContext.getPostVM().onNewPostLikeClick(postMessage);
    }

    /** A kept invite card of a game: invites the other user to that game again, once it is on the device. */
    @Override
    public void onClickGameInvitePrecipitationMsg(String gid, int precipitationSource) {
        // The invite presenter sends the invite again. gid and the kept source come from the card.
        mContext.getGameVM().getInvitePresenter().onClickInvite(gid, precipitationSource);
    }

    /** A tap on a kept invite card invites again; other rows take no tap. */
    @Override
    public boolean onItemClick(ChatMessageData item) {
        // Only rows of MSG_TYPE_OVERDUE_GAME_INVITE are handled. Returning false leaves every
        // other row's tap to whoever called.
        if (item == null || item.message.getMsgType() != ChatMessageDataGenerator.MSG_TYPE_OVERDUE_GAME_INVITE) {
            return false;
        }
        // The card's game id and its reserveInt1, used here as the precipitation source, go to the
        // presenter.
        onClickGameInvitePrecipitationMsg(item.message.getGameId(), item.message.getReserveInt1());
        return true;
    }

    @Override
    public void inviteOperate(int operate, boolean isTimeout, GameInfo gameInfo, String pkId, Map<String, ?> ext) {
        // The ext map is not passed on; the game view model needs only the operation, the timeout
        // flag, the game and the pk id.
        mContext.getGameVM().inviteOperate(operate, isTimeout, gameInfo, pkId);
    }

    @Override
    public void hideNoSocialGuide() {
        mContext.getPostVM().hidden();
    }

    @Override
    public void reportNoSocialEvent(NoSocialGuideHandler.NoSocialReport data) {
        if (data != null) {
            mContext.getHiidoReportVM().reportNoSocialEvent(data);
        }
    }

    @Override
    public HeadFrameType getHeadFrameType() {
        return mContext.getImUserInfoVM().getHeadFrameType();
    }

    @Override
    public void sendImgMsg(String localPath, String remoteUrl, String tag, long toUserId, String toUserAvatar,
                           String toUserName, int width, int height, int gifFrom, String tinyGif, int emojitType) {
        // Every argument goes to the message view model unchanged, with a trailing 0 added.
        mContext.getImMsgVm().sendImgMsg(localPath, remoteUrl, tag, toUserId, toUserAvatar, toUserName, width, height,
                gifFrom, tinyGif, emojitType, 0);
    }

    /** The rows of the chat, for the time rule of shouldShowTimeInfo. */
    @Override
    public List<IIMdata> getData() {
        return mContext.getImMsgVm().getMsgList();
    }
}
