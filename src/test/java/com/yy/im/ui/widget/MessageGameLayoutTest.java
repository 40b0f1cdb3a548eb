package com.yy.im.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.server.ServerState;
import com.yy.host.game.GamePackages;
import com.yy.im.R;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgItem;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The chat's game bar after Alice won a PK game and opened the chat with Bob from its result page. */
@RunWith(RobolectricTestRunner.class)
public class MessageGameLayoutTest {
    private static final long ALICE = 10001, BOB = 10002;

    @Test
    public void barPutsPlayedGamesFirstAndBothBarAndDrawerInvite() {
        MainActivity activity = AppHarness.start(ALICE);
        ServerState state = AppHarness.server().state();
        state.social.recordGame(ALICE, "ludo", true);
        state.social.recordGame(ALICE, "chess", true);
        state.social.recordGame(ALICE, "chess", true);
        GamePackages.download("chess", "10105", (code, error) -> { });
        GamePackages.download("ludo", "10203", (code, error) -> { });

        Message msg = Message.obtain();
        msg.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle bundle = new Bundle();
        bundle.putLong("target_uid", BOB);
        bundle.putInt("im_page_source", 1);
        bundle.putBoolean("from_pk_game_result_page", true);
        bundle.putBoolean("is_game_win", true);
        bundle.putString("im_game_id", "chess");
        msg.setData(bundle);
        MsgDispatcher.getInstance().sendMessageSync(msg);
        AbstractWindow window = activity.getEnvironment().getWindowManager().getCurrentWindow();

        // played games first, most wins first, under the winner's tip
        RecyclerView bar = window.findViewById(R.id.game_list_recyclerview);
        AppHarness.await(() -> "Ludo".equals(name(bar, 1)));
        assertEquals("Chess", name(bar, 0));
        assertEquals("Billiards", name(bar, 2));
        assertEquals(activity.getString(R.string.tips_im_try_good_game_on_win),
                ((TextView) window.findViewById(R.id.game_list_tip)).getText().toString());
        AppHarness.advance(4); // the drawer's one-time swipe guide plays and closes
        // the bar takes its own height: the messages keep the room above it
        assertTrue(window.findViewById(R.id.rv_chat).getHeight() > 0);

        // the invite shows as the bar's card in place of the list; its Cancel tells Bob and brings the list back
        bar.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHarness.await(() -> invited("chess", state) != null);
        GameInviteLayout cards = window.findViewById(R.id.im_game_bar_invites);
        AppHarness.advance(1);
        assertEquals("Waiting for an answer", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_invite_state)).getText().toString());
        assertFalse(bar.isShown());
        cards.getChildAt(0).findViewById(R.id.btn_invite_decline).performClick();
        AppHarness.await(() -> last(state) == MsgInnerType.kMsgInnerCancelPk.getValue());
        AppHarness.advance(1);
        assertFalse(cards.isShown());
        assertTrue(bar.isShown());

        // Bob's invite shows with Accept and Decline; Decline answers him as the chat row's does
        receive(state, MsgInnerType.kMsgInnerPK, "{\"pkId\":\"pkB\",\"gameId\":\"ludo\",\"gameName\":\"Ludo\","
                + "\"fromUserId\":10002,\"fromUserName\":\"Bob\",\"toUserId\":10001}");
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.btn_invite_accept).getVisibility());
        cards.getChildAt(0).findViewById(R.id.btn_invite_decline).performClick();
        AppHarness.await(() -> last(state) == MsgInnerType.kMsgInnerRejectPk.getValue());
        AppHarness.advance(1);
        assertTrue(bar.isShown());

        // the drawer lists every IM game in the catalogue's order; a game there invites too, and Bob's accept takes the card
        window.findViewById(R.id.im_game_bar_more).performClick();
        RecyclerView drawer = window.findViewById(R.id.im_game_drawer_list);
        AppHarness.await(() -> "Ludo".equals(name(drawer, 0)));
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHarness.await(() -> invited("ludo", state) != null);
        AppHarness.advance(1);
        assertTrue(cards.isShown());
        receive(state, MsgInnerType.kMsgInnerAcceptPk, "{\"pkId\":\"" + invited("ludo", state)
                + "\",\"gameId\":\"ludo\",\"roomId\":\"r1\",\"fromUserId\":10002,\"toUserId\":10001}");
        assertEquals(0, cards.getChildCount());
        assertTrue(bar.isShown());
    }

    /** Bob's game message of the given kind reaches Alice's app. */
    private static void receive(ServerState state, MsgInnerType type, String payload) {
        String json = "{\"payload\":\"" + payload.replace("\"", "\\\"") + "\"}";
        state.store(BOB, ALICE, new SendMsgReq.Builder().session_id("s_10001_10002").msg_type(MsgType.kMsgTypeUser.getValue())
                .msg_innertype((long) type.getValue()).msg(json).build(), System.currentTimeMillis());
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        AppHarness.await(() -> state.unacked(ALICE).isEmpty());
        AppHarness.advance(1);
    }

    private static long last(ServerState state) {
        List<MsgItem> items = state.unacked(BOB);
        return items.isEmpty() ? -1 : items.get(items.size() - 1).msg_innertype;
    }

    private static String name(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_game_name)).getText().toString();
    }

    /** The pk id of Alice's invite to the game that Bob got, or null. */
    private static String invited(String gameId, ServerState state) {
        for (MsgItem item : state.unacked(BOB)) {
            if (item.msg_innertype == MsgInnerType.kMsgInnerPK.getValue() && item.msg.contains(gameId)) {
                try {
                    return new JSONObject(new JSONObject(item.msg).getString("payload")).getString("pkId");
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }
}
