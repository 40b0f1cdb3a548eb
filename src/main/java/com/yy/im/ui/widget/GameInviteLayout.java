/*
 * Keeps game invite cards keyed by pkId in a LinkedHashMap next to the child views they own, so
 * the map and the view list change together. show makes the layout visible and pushes the first
 * card; pushGameInviteCard inflates a card and wires its buttons; popGameInviteCard removes it and
 * calls the exit listener when the map becomes empty. The state setters look up a card by pkId and
 * change its status text, doing nothing for a null or unknown id. exitMessagePage clears both the
 * map and the views without calling any listener.
 */
package com.yy.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.hiyo.game.base.bean.BasicGameInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.im.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stack of game invite cards over the chat input, newest on top, one per pkId. A card the user
 * sent (state 1) offers "cancel"; a received one (state 2) offers "accept" and "decline", which go
 * to the operate listener as operation 1 and 2. Removing the last card asks the exit listener to
 * bring the game list back.
 */
public class GameInviteLayout extends YYLinearLayout {
    public static final int STATE_SENT = 1;
    public static final int STATE_RECEIVED = 2;
    public static final int OPERATE_ACCEPT = 1;
    public static final int OPERATE_DECLINE = 2;

    /** Told when the last card is gone. */
    public interface IExitGameInviteListener {
        void exitInviteLayout();
    }

    private static class Card {
        final GameInfo game;
        final View view;
        final TextView state;

        Card(GameInfo game, View view) {
            this.game = game;
            this.view = view;
            this.state = view.findViewById(R.id.tv_invite_state);
        }
    }

    /**
     * The map keeps insertion order, but views go in at index 0, so the oldest card is first in
     * the map and last on screen.
     */
    private final Map<String, Card> mCards = new LinkedHashMap<>();
    private MessageGameLayout.IGameOperateListener mOperateListener;
    private IExitGameInviteListener mExitListener;

    public GameInviteLayout(Context context) {
        this(context, null);
    }

    public GameInviteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; only show and the visibility calls on this view make it visible.
        setVisibility(GONE);
    }

    public void setGameOperateListener(MessageGameLayout.IGameOperateListener listener) {
        mOperateListener = listener;
    }

    public void setExitGameInviteListener(IExitGameInviteListener listener) {
        mExitListener = listener;
    }

    /** Shows the layout with this first card; the extend data (room id, ...) stays with the caller. */
    public void show(GameInfo gameInfo, String pkId, int state, long inviteTime, String inviteString,
                     Map<String, Object> extend) {
        // Alpha is set back to 1 in case a fade from hide(true) left it lower.
        setAlpha(1f);
        setVisibility(VISIBLE);
        pushGameInviteCard(gameInfo, pkId, state, inviteTime, inviteString);
    }

    public void hide(boolean anim) {
        if (!anim) {
            setVisibility(GONE);
            return;
        }
        // A 200 ms fade. The end action hides the view and restores alpha, so the next show starts
        // opaque.
        animate().alpha(0f).setDuration(200).withEndAction(() -> {
            setVisibility(GONE);
            setAlpha(1f);
        }).start();
    }

    public void pushGameInviteCard(GameInfo gameInfo, String pkId, int state, long inviteTime, String inviteString) {
        // A null game or pkId, or a pkId that already has a card, leaves the stack unchanged; a
        // repeated invite does not refresh the existing card.
        if (gameInfo == null || pkId == null || mCards.containsKey(pkId)) return;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.im_game_invite_card, this, false);
        ((TextView) view.findViewById(R.id.tv_invite_game)).setText(gameInfo.getGname());
        TextView text = view.findViewById(R.id.tv_invite_text);
        text.setText(inviteString);
        // A null or empty invite line collapses its TextView instead of leaving a blank row.
        text.setVisibility(inviteString == null || inviteString.isEmpty() ? GONE : VISIBLE);
        Card card = new Card(gameInfo, view);
        card.state.setText(state == STATE_SENT ? R.string.im_game_invite_waiting : R.string.im_game_invite_received);
        View accept = view.findViewById(R.id.btn_invite_accept);
        TextView decline = view.findViewById(R.id.btn_invite_decline);
        // A sent card hides accept and turns the decline button into cancel. Cancel tells the
        // listener, then removes the card with reason STATE_SENT.
        if (state == STATE_SENT) {
            accept.setVisibility(GONE);
            decline.setText(R.string.im_game_invite_cancel);
            decline.setOnClickListener(v -> {
                if (mOperateListener != null) mOperateListener.cancelInvite();
                popGameInviteCard(gameInfo, pkId, STATE_SENT);
            });
        } else {
            // Accept only notifies the listener and keeps the card, so its state can later move to
            // joining or downloading. Decline notifies, then removes the card.
            accept.setOnClickListener(v -> operate(OPERATE_ACCEPT, gameInfo, pkId));
            decline.setOnClickListener(v -> {
                operate(OPERATE_DECLINE, gameInfo, pkId);
                popGameInviteCard(gameInfo, pkId, STATE_RECEIVED);
            });
        }
        mCards.put(pkId, card);
        // Index 0 puts the newest card at the top of the vertical stack.
        addView(view, 0);
    }

    private void operate(int operate, GameInfo gameInfo, String pkId) {
        if (mOperateListener != null) {
            mOperateListener.inviteOperate(operate, false, gameInfo, pkId, false);
        }
    }

    /** Removes the card of pkId; the last removal hands back to the game list. */
    public void popGameInviteCard(GameInfo gameInfo, String pkId, int reason) {
        Card card = mCards.remove(pkId);
        // Unknown pkIds are ignored, so a second pop for the same card neither removes a view nor
        // calls the exit listener again.
        if (card == null) return;
        removeView(card.view);
        // Exit fires only on the removal that empties the map. For example, with two cards, the
        // first pop only removes its view and the second also calls exitInviteLayout.
        if (mCards.isEmpty() && mExitListener != null) {
            mExitListener.exitInviteLayout();
        }
    }

    public boolean isInviteExist(String pkId) {
        return pkId != null && mCards.containsKey(pkId);
    }

    public GameInfo getGameInfoByPkId(String pkId) {
        Card card = pkId == null ? null : mCards.get(pkId);
        return card == null ? null : card.game;
    }

    public void setJoinGame(String pkId) {
        setCardState(pkId, R.string.im_game_invite_joining);
        Card card = pkId == null ? null : mCards.get(pkId);
        if (card != null) {
            // Both buttons are disabled so a joining card cannot be accepted or declined again; no
            // other method here disables them.
            card.view.findViewById(R.id.btn_invite_accept).setEnabled(false);
            card.view.findViewById(R.id.btn_invite_decline).setEnabled(false);
        }
    }

    public void startDownloadGame(GameInfo gameInfo, String pkId) {
        setCardState(pkId, R.string.im_game_downloading);
    }

    public void gameDownloadFailed(BasicGameInfo gameInfo, String pkId) {
        setCardState(pkId, R.string.im_game_download_failed);
    }

    /**
     * A finished download shows the same joining text as setJoinGame but leaves the buttons
     * enabled.
     */
    public void gameDownloadSucceed(GameInfo gameInfo, String pkId) {
        setCardState(pkId, R.string.im_game_invite_joining);
    }

    private void setCardState(String pkId, int text) {
        Card card = pkId == null ? null : mCards.get(pkId);
        if (card != null) {
            card.state.setText(text);
        }
    }

    /** Drops every card when the chat page closes. */
    public void exitMessagePage() {
        // Cards are dropped without calling the operate or exit listener, and the layout's own
        // visibility is left unchanged.
        mCards.clear();
        removeAllViews();
    }
}
