/*
 * Declares the callbacks that the chat screen's views raise toward the code driving them. These
 * cover clicks on avatars, invites, images, emoji, posts and the hi button, along with analytics
 * reports, draft saving and restoring, and requests to open pages. The implementer also builds
 * input-panel views (record, voice, big-face, sticker) and hands out the service manager and a
 * stored game info. Results that may take time, such as restored drafts and emoji lists, come back
 * through callback objects rather than return values.
 */
package com.yy.im.module.room.callback;

import android.content.Context;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IEmojiListCallback;
import com.yy.appbase.service.IFeatchEmojiListCallback;
import com.yy.appbase.service.IServiceManager;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.sticker.view.WhatsAppStickerPanel;
import com.yy.im.module.room.utils.NoSocialGuideHandler;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IImUiCallback {
    void onExitWindowBtnClick();

    void onUserAvatarClick(long uid, int type);

    void onGoSettingClick();

    void onVoiceRoomInviteClick(String packetId, String pwdToken, String requestId, long whoInvited, String classType);

    void onVoiceRoomInviteLongClick(View view, ChatMessageData chatMessageData);

    void onSelectedImageButtonClick();

    /**
     * isTouchUp separates the release of the mic button from the press, so one method serves both
     * edges of the gesture.
     */
    void onMicButtonClick(View volumeCircle, boolean isTouchUp);

    void onEmojiImageClick(ChatMessageData messageData);

    void onCommonTxtPicClick(ChatMessageData messageData);

    void showGiftPanel();

    void onImCardPhotoClick(Message message);

    void onReportEvent(String functionId);

    /**
     * Reports the same event as the single-argument form, with a content string attached.
     */
    void onReportEvent(String functionId, String content);

    void onChatMessageItemLongClick(View v, final ChatMessageData chatMessageData);

    void onChatMessageImageClick(View v, final ChatMessageData chatMessageData);

    void onBlock();

    /**
     * 离线消息上报
     */
    void onReportOutOfLine(ChatMessageData message,List<ChatMessageData> noticeList, int newFollow);

    /**
     * 取消提示点击
     */

    void onNoMoreNotice();

    /**
     * 通过跟进修改关注状态
     * @param userInfoBean
     */
    void updateUserInfo(UserInfoBean userInfoBean, UserInfoBean newInfoBean);


    /**
     * 跟进服务直接点击开始跟进按钮后的拉起游戏列表
     * @param from
     * @param roomId
     * @param cid
     */
    void onGameJoinClicked(String from, String roomId, String cid);

    void onReportGameEvent(String eventId, GameInfo gameInfo, String type);


    void saveDraft(String userId, String content);

    /**
     * The draft is delivered through the callback, not returned, so a caller cannot assume it
     * exists when this call returns; saveDraft stores under the same userId key.
     */
    void restoreDraft(String userId, IMessageDraftCallback callback);

    IServiceManager getTheServiceManager();

    void openEmojiEditPage();

    View createRecordView(Context context);

    boolean isVoiceValid();

    /**
     * micAccess comes from the caller, so the implementer can build the view for either the
     * granted or the denied microphone state.
     */
    View createVoiceView(Context context, boolean micAccess);

    void fetchAllEmoji(boolean fetchAll, IFeatchEmojiListCallback callback);

    void openHagoAlbum(IEmojiListCallback callback);

    View getBigFacePage(Context context);

    void onClickGameInvitePrecipitationMsg(String requestId, int eventStatus);

    WhatsAppStickerPanel getWhatsAppEmojiPage(Context context);

    /*==========帖子的点击 回调===========*/
    void onClickPost(String postId);

    /*==========帖子的点击左右 新贴点击回调===========*/
    void onClickNewPostShow(String id);

    void closePostQuoteView();

    boolean canShowGameIconGuide();

    /**
     * Pairs with getGameInfo, which reads back what was saved here; showTip is passed alongside.
     */
    void saveGameInfo(GameInfo gameInfo, boolean showTip);

    GameInfo getGameInfo();


    /**
     * Either user info may be null; onSendMessage is a Kotlin function the implementer can invoke
     * with a String to send a message.
     */
    void onHiButtonClick(View view, @Nullable UserInfoBean userInfoBean, @Nullable UserInfoBean userInfo, @NonNull Function1<String, Unit> onSendMessage);

    /**
     * 发送hi的会话&打招呼
     */
    void onSendMessage(@NonNull ChatMessageData msgData);

    /**
     * 上报弱关注卡片打招呼事件
     */
    void reportNoSocialEvent(@NonNull NoSocialGuideHandler.NoSocialReport reportEvent);

    /**
     *  帖子直接点赞
     *
     */
    void onNewPostLikeClick(@NonNull ImMessageDBBean dbBean);
}
