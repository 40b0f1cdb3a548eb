package com.yy.im.module.room.refactor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The game panel and game invites of a 1:1 chat (C3), as Alice in her chat with Bob. */
@RunWith(RobolectricTestRunner.class)
public class IMGameVMTest {
    private ServerState state;
    private RecyclerView list;

    @Test
    public void panelInvitesBobAndInvitesAreAnsweredOnBothSides() throws JSONException {
        AbstractWindow window = ImPageControllerTest.openChat(AppHarness.start(10001), 10002);
        state = AppHarness.server().state();
        list = window.findViewById(R.id.rv_chat);
        window.findViewById(R.id.mGameIcon).performClick();
        RecyclerView games = window.findViewById(R.id.mRcv);
        assertEquals(4, games.getAdapter().getItemCount());
        assertEquals("Chess", ((TextView) cell(games, 1).findViewById(R.id.tv_game_name)).getText().toString());

        // Chess is not on the device: it is fetched, then the invite goes to Bob and shows as a card.
        cell(games, 1).performClick();
        AppHarness.await(() -> bob().size() == 1);
        MsgItem invite = bob().get(0);
        assertEquals(MsgInnerType.kMsgInnerPK.getValue(), (long) invite.msg_innertype);
        assertEquals("chess", payload(invite).getString("gameId"));
        String pk = payload(invite).getString("pkId");
        assertEquals("Waiting for an answer", cardState(0));
        // Bob declines: the card leaves and a tip says so.
        receive(MsgInnerType.kMsgInnerRejectPk, "{\"pkId\":\"" + pk + "\",\"gameId\":\"chess\",\"fromUserId\":10002}");
        assertEquals("The invite was declined", tip(0));
        // Alice invites to Ludo and cancels: Bob gets the cancel.
        cell(games, 0).performClick();
        AppHarness.await(() -> bob().size() == 2 && list.getAdapter().getItemCount() == 2);
        button(1, R.id.tv_reject).performClick();
        AppHarness.await(() -> bob().size() == 3);
        assertEquals(MsgInnerType.kMsgInnerCancelPk.getValue(), (long) bob().get(2).msg_innertype);
        assertEquals(1, list.getAdapter().getItemCount());

        // Bob's invites: Alice declines one, Bob cancels one, Alice accepts one (the game is fetched first).
        receive(MsgInnerType.kMsgInnerPK, invite("pk1"));
        button(1, R.id.tv_reject).performClick();
        AppHarness.await(() -> bob().size() == 4);
        assertEquals(MsgInnerType.kMsgInnerRejectPk.getValue(), (long) bob().get(3).msg_innertype);
        receive(MsgInnerType.kMsgInnerPK, invite("pk2"));
        receive(MsgInnerType.kMsgInnerCancelPk, "{\"pkId\":\"pk2\",\"fromUserId\":10002}");
        assertEquals("The invite was cancelled", tip(1));
        receive(MsgInnerType.kMsgInnerPK, invite("pk3"));
        button(2, R.id.tv_accept).performClick();
        assertEquals(window.getContext().getString(R.string.im_game_downloading), ShadowToast.getTextOfLatestToast());
        AppHarness.advance(1);
        button(2, R.id.tv_accept).performClick();
        AppHarness.await(() -> bob().size() == 5);
        assertEquals(MsgInnerType.kMsgInnerAcceptPk.getValue(), (long) bob().get(4).msg_innertype);
        assertEquals(2, list.getAdapter().getItemCount());

        // A team game asks the mode; once Bob blocks Alice, the server refuses and a toast tells why.
        cell(games, 3).performClick();
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHarness.await(() -> bob().size() == 6);
        assertEquals(2, payload(bob().get(5)).getInt("gameTemplate"));
        AppHarness.await(() -> list.getAdapter().getItemCount() == 3);
        state.block(10002, 10001);
        cell(games, 3).performClick();
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHarness.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Tank Team: "));
        assertEquals(6, bob().size());
    }

    private static JSONObject payload(MsgItem item) throws JSONException {
        return new JSONObject(new JSONObject(item.msg).getString("payload"));
    }

    private List<MsgItem> bob() {
        return state.unacked(10002);
    }

    /** Bob's game message of the given kind reaches Alice's app. */
    private void receive(MsgInnerType type, String payload) {
        long sendTime = System.currentTimeMillis();
        String json = "{\"payload\":\"" + payload.replace("\"", "\\\"") + "\"}";
        state.store(10002, 10001, new SendMsgReq.Builder().session_id("s_10001_10002")
                .msg_type(MsgType.kMsgTypeUser.getValue()).msg_innertype((long) type.getValue()).msg(json).build(), sendTime);
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        AppHarness.await(() -> state.unacked(10001).isEmpty());
        AppHarness.advance(1);
    }

    private static String invite(String pk) {
        return "{\"pkId\":\"" + pk + "\",\"gameId\":\"billiards\",\"gameName\":\"Billiards\",\"gameVersion\":20001,"
                + "\"fromUserId\":10002,\"fromUserName\":\"Bob\",\"toUserId\":10001}";
    }

    private static View cell(RecyclerView grid, int position) {
        AppHarness.await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String cardState(int position) {
        AppHarness.await(() -> list.findViewHolderForAdapterPosition(position) instanceof ChatChallengeMessageBaseHolder);
        return ((TextView) cell(list, position).findViewById(R.id.tv_invite_state)).getText().toString();
    }

    private View button(int position, int id) {
        cardState(position);
        View button = cell(list, position).findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    private String tip(int position) {
        AppHarness.await(() -> list.findViewHolderForAdapterPosition(position) instanceof ChatTipHolder);
        return ((TextView) cell(list, position).findViewById(R.id.tv_tip)).getText().toString();
    }
}
