/*
 * A shared fixture for the game-chat tests: constructing it starts Alice's app, opens her chat
 * with Bob, taps the game icon to show the panel and keeps the chat list and game grid. The field
 * initializers run before the constructor body, so activity and window already exist when the
 * constructor sets state, list and games. receive feeds Bob's game messages in through the server;
 * bob reads what the server holds unacked for Bob, i.e. what Alice's app has sent him. cardState,
 * button and tip scroll to a row, wait for the expected holder type and read its view.
 */
package com.yy.im.module.room.refactor.game;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;
import com.yy.im.module.room.holder.ChatChallengeMessageBaseHolder;
import com.yy.im.module.room.holder.ChatTipHolder;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgItem;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Alice's chat with Bob, open with its game panel: what Bob's app got, his game messages, the rows. */
public final class GameChat {
    public final ServerState state;
    public final RecyclerView list;
    public final RecyclerView games;
    /**
     * Declared before window, because the chat can only be opened once the app is started.
     */
    public final MainActivity activity = AppHarness.start(10001);
    public final AbstractWindow window = ImPageControllerTest.openChat(activity, 10002);

    public GameChat() {
        state = AppHarness.server().state();
        list = window.findViewById(R.id.rv_chat);
        // The grid only exists once the game icon is tapped, so mRcv is looked up after the click.
        window.findViewById(R.id.mGameIcon).performClick();
        games = window.findViewById(R.id.mRcv);
    }

    public static JSONObject payload(MsgItem item) throws JSONException {
        // msg is JSON whose "payload" field holds a JSON string, so it is parsed twice.
        return new JSONObject(new JSONObject(item.msg).getString("payload"));
    }

    /**
     * The list only grows as Alice's app sends, so callers index it by send order.
     */
    public List<MsgItem> bob() {
        return state.unacked(10002);
    }

    /** Bob's game message of the given kind reaches Alice's app. */
    public void receive(MsgInnerType type, String payload) {
        long sendTime = System.currentTimeMillis();
        // Only double quotes are escaped to nest the payload as a JSON string, so the payload must
        // hold no backslashes.
        String json = "{\"payload\":\"" + payload.replace("\"", "\\\"") + "\"}";
        state.store(10002, 10001, new SendMsgReq.Builder().session_id("s_10001_10002")
                .msg_type(MsgType.kMsgTypeUser.getValue()).msg_innertype((long) type.getValue()).msg(json).build(), sendTime);
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        // Returns only after Alice's app has acked the pull.
        AppHarness.await(() -> state.unacked(10001).isEmpty());
        AppHarness.advance(1);
    }

    /**
     * Plain JSON; receive escapes it. Bob (10002) invites Alice (10001) to billiards under the
     * given pk id.
     */
    public static String invite(String pk) {
        return "{\"pkId\":\"" + pk + "\",\"gameId\":\"billiards\",\"gameName\":\"Billiards\",\"gameVersion\":20001,"
                + "\"fromUserId\":10002,\"fromUserName\":\"Bob\",\"toUserId\":10001}";
    }

    /** The row at the position, scrolled into view. */
    public static View cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        AppHarness.await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    public String cardState(int position) {
        list.scrollToPosition(position);
        // Waits for a challenge holder at the position so the state text view exists before it is
        // read.
        AppHarness.await(() -> list.findViewHolderForAdapterPosition(position) instanceof ChatChallengeMessageBaseHolder);
        return ((TextView) cell(list, position).findViewById(R.id.tv_invite_state)).getText().toString();
    }

    public View button(int position, int id) {
        // Called only for its wait; the text is discarded.
        cardState(position);
        View button = cell(list, position).findViewById(id);
        // Fails on a hidden button instead of clicking it.
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    public String tip(int position) {
        list.scrollToPosition(position);
        AppHarness.await(() -> list.findViewHolderForAdapterPosition(position) instanceof ChatTipHolder);
        return ((TextView) cell(list, position).findViewById(R.id.tv_tip)).getText().toString();
    }
}
