/*
 * Binds a game card row and answers its invite buttons. setData looks up the game by id, then uses
 * isOpen (status 1 or 2, and less than 30 s since the send time) to choose the visible buttons and
 * the state text. onClick turns a button press into an accept, reject or cancel for the page's
 * event handler. Openness comes from the clock on each bind and each click and is never stored.
 */
package com.yy.im.module.room.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.ui.adapter.BaseItemBinder;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.refactor.IEventCallback;

/**
 * A game card (msgType 55). An invite card (status 1 sent, 2 received) shows, while the invite is
 * open, the buttons that answer it: a received one can be accepted or rejected, a sent one
 * cancelled; an invite older than 30 s has expired. Other cards show the result of a game played
 * (reserveInt1: 1 win, 2 lose, 3 draw). Used as is for the cards the user sent.
 */
public class ChatChallengeMessageBaseHolder extends ChatBaseHolder implements View.OnClickListener {
    /** An invite answers for this long after it was sent. */
    public static final long INVITE_VALID_MILLIS = 30 * 1000;
    /** Row status of invite cards. */
    public static final int STATUS_INVITE_SENT = 1;
    public static final int STATUS_INVITE_RECEIVED = 2;
    /** inviteOperate kinds. */
    public static final int OPERATE_ACCEPT = 1;
    public static final int OPERATE_REJECT = 2;
    public static final int OPERATE_CANCEL = 3;

    private final YYTextView mTvTime;
    private final RecycleImageView mIvGame;
    private final YYTextView mTvGame;
    private final YYTextView mTvState;
    private final View mBtnAccept;
    private final View mBtnReject;

    public ChatChallengeMessageBaseHolder(View itemView, IMvpContext mvpContext) {
        super(itemView, mvpContext);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mIvGame = itemView.findViewById(R.id.iv_game);
        mTvGame = itemView.findViewById(R.id.tv_game_name);
        mTvState = itemView.findViewById(R.id.tv_invite_state);
        mBtnAccept = itemView.findViewById(R.id.tv_accept);
        mBtnReject = itemView.findViewById(R.id.tv_reject);
        mBtnAccept.setOnClickListener(this);
        mBtnReject.setOnClickListener(this);
    }

    /**
     * Builds holders from the im_item_challenge_card_sent layout, each sharing the given page
     * context, so getEventCallback can reach the chat window's handler.
     */
    public static BaseItemBinder<ChatMessageData, ChatChallengeMessageBaseHolder> getSentBinder(IMvpContext context) {
        return new BaseItemBinder<ChatMessageData, ChatChallengeMessageBaseHolder>() {
            @NonNull
            @Override
            protected ChatChallengeMessageBaseHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new ChatChallengeMessageBaseHolder(inflater.inflate(R.layout.im_item_challenge_card_sent, parent, false), context);
            }
        };
    }

    @Override
    public void setData(ChatMessageData data) {
        super.setData(data);
        ImMessageDBBean bean = data.message;
        setFormatTimeInfo(mTvTime, data);
        GameInfo info = getGameInfo(bean);
        // When no game info is found or the game service is missing, the name falls back to the
        // message content and the icon url to null.
        mTvGame.setText(info != null ? info.getGname() : bean.getContent());
        ImageLoader.loadImage(mIvGame, info != null ? info.getIconUrl() : null, R.drawable.icon_default_photo);
        boolean open = isOpen(bean);
        boolean received = bean.getStatus() == STATUS_INVITE_RECEIVED;
        mBtnAccept.setVisibility(open && received ? View.VISIBLE : View.GONE);
        // Reject also stays visible for an open sent invite, where onClick turns it into a cancel.
        // Example: status 2 sent 10 s ago shows both buttons, status 1 shows only this one, and
        // either one at 40 s shows neither, since 40000 is not under 30000.
        mBtnReject.setVisibility(open ? View.VISIBLE : View.GONE);
        // Any status other than the two invite ones is a played game, and reserveInt1 picks its
        // result; an unknown value such as 0 shows the plain played text.
        if (bean.getStatus() != STATUS_INVITE_SENT && !received) {
            int result = bean.getReserveInt1();
            mTvState.setText(result == 1 ? R.string.im_game_result_win : result == 2 ? R.string.im_game_result_lose
                    : result == 3 ? R.string.im_game_result_draw : R.string.im_game_result_played);
        } else if (!open) {
            mTvState.setText(R.string.im_game_invite_expired);
        } else {
            mTvState.setText(received ? R.string.im_game_invite_received : R.string.im_game_invite_waiting);
        }
    }

    /** The avatar (tagged with its row) opens the sender's profile; the buttons answer the invite. */
    @Override
    public void onClick(View v) {
        // The row tag is tested before the buttons are, so any view carrying that tag is handled
        // as an avatar tap.
        IEventCallback callback = getEventCallback();
        Object tag = v.getTag(R.id.chat_message_data);
        if (callback == null) {
            return;
        }
        if (tag instanceof ChatMessageData) {
            callback.onUserAvatarClick(((ChatMessageData) tag).message.getUid(), 8);
            return;
        }
        ChatMessageData data = getData();
        if (data == null) {
            return;
        }
        ImMessageDBBean bean = data.message;
        int operate;
        if (v == mBtnAccept) {
            operate = OPERATE_ACCEPT;
        } else {
            // The second button means reject on a received invite and cancel on a sent one,
            // matching what setData showed.
            operate = bean.getStatus() == STATUS_INVITE_RECEIVED ? OPERATE_REJECT : OPERATE_CANCEL;
        }
        // The card can pass the 30 s mark while its buttons are still on screen, so expiry is
        // checked again at click time and passed as the second argument.
        callback.inviteOperate(operate, !isOpen(bean), getGameInfo(bean), bean.getReserve1(), null);
    }

    private static boolean isOpen(ImMessageDBBean bean) {
        // Compares the message's send time with the device clock, so a send time in the future
        // keeps the invite open until the clock passes it plus 30 s.
        return (bean.getStatus() == STATUS_INVITE_SENT || bean.getStatus() == STATUS_INVITE_RECEIVED)
                && System.currentTimeMillis() - bean.getSendTime() < INVITE_VALID_MILLIS;
    }

    private static GameInfo getGameInfo(ImMessageDBBean bean) {
        IGameInfoService service = ServiceManagerProxy.getService(IGameInfoService.class);
        return service == null ? null : service.getGameInfoByGid(bean.getGameId());
    }
}
