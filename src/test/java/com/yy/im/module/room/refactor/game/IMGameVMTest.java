package com.yy.im.module.room.refactor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.hiyo.AppHarness;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgItem;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The game panel and game invites of a 1:1 chat, as Alice in her chat with Bob. */
@RunWith(RobolectricTestRunner.class)
public class IMGameVMTest {
    @Test
    public void panelInvitesBobAndInvitesAreAnsweredOnBothSides() throws JSONException {
        GameChat chat = new GameChat();
        ServerState state = chat.state;
        RecyclerView list = chat.list;
        RecyclerView games = chat.games;
        assertEquals(4, games.getAdapter().getItemCount());
        assertEquals("Chess", ((TextView) GameChat.cell(games, 1).findViewById(R.id.tv_game_name)).getText().toString());

        // Chess is not on the device: it is fetched, then the invite goes to Bob and shows as a card.
        GameChat.cell(games, 1).performClick();
        AppHarness.await(() -> chat.bob().size() == 1);
        MsgItem invite = chat.bob().get(0);
        assertEquals(MsgInnerType.kMsgInnerPK.getValue(), (long) invite.msg_innertype);
        assertEquals("chess", GameChat.payload(invite).getString("gameId"));
        String pk = GameChat.payload(invite).getString("pkId");
        assertEquals("Waiting for an answer", chat.cardState(0));
        // Bob declines: the card leaves and a tip says so.
        chat.receive(MsgInnerType.kMsgInnerRejectPk, "{\"pkId\":\"" + pk + "\",\"gameId\":\"chess\",\"fromUserId\":10002}");
        assertEquals("The invite was declined", chat.tip(0));
        // Alice invites to Ludo and cancels: Bob gets the cancel, and a card to invite again stays.
        GameChat.cell(games, 0).performClick();
        AppHarness.await(() -> chat.bob().size() == 2 && list.getAdapter().getItemCount() == 2);
        chat.button(1, R.id.tv_reject).performClick();
        AppHarness.await(() -> chat.bob().size() == 3);
        assertEquals(MsgInnerType.kMsgInnerCancelPk.getValue(), (long) chat.bob().get(2).msg_innertype);
        assertEquals("Play Ludo with Bob? Tap to invite", chat.tip(1));
        assertEquals(2, list.getAdapter().getItemCount());

        // Bob's invites: Alice declines one, Bob cancels one, Alice accepts one (the game is fetched first).
        chat.receive(MsgInnerType.kMsgInnerPK, GameChat.invite("pk1"));
        chat.button(2, R.id.tv_reject).performClick();
        AppHarness.await(() -> chat.bob().size() == 4);
        assertEquals(MsgInnerType.kMsgInnerRejectPk.getValue(), (long) chat.bob().get(3).msg_innertype);
        chat.receive(MsgInnerType.kMsgInnerPK, GameChat.invite("pk2"));
        chat.receive(MsgInnerType.kMsgInnerCancelPk, "{\"pkId\":\"pk2\",\"fromUserId\":10002}");
        assertEquals("The invite was cancelled", chat.tip(2));
        chat.receive(MsgInnerType.kMsgInnerPK, GameChat.invite("pk3"));
        chat.button(3, R.id.tv_accept).performClick();
        assertEquals(list.getContext().getString(R.string.im_game_downloading), ShadowToast.getTextOfLatestToast());
        AppHarness.advance(1);
        chat.button(3, R.id.tv_accept).performClick();
        AppHarness.await(() -> chat.bob().size() == 5);
        assertEquals(MsgInnerType.kMsgInnerAcceptPk.getValue(), (long) chat.bob().get(4).msg_innertype);
        assertEquals(3, list.getAdapter().getItemCount());

        // A team game asks the mode; once Bob blocks Alice, the server refuses and a toast tells why.
        GameChat.cell(games, 3).performClick();
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHarness.await(() -> chat.bob().size() == 6);
        assertEquals(2, GameChat.payload(chat.bob().get(5)).getInt("gameTemplate"));
        AppHarness.await(() -> list.getAdapter().getItemCount() == 4);
        state.block(10002, 10001);
        GameChat.cell(games, 3).performClick();
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHarness.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Tank Team: "));
        assertEquals(6, chat.bob().size());

        // The device's back key goes to the chat's own back: the panel closes first, then the chat, keeping the draft.
        ((EditText) chat.window.findViewById(R.id.et_input)).setText("Rematch?");
        chat.activity.onBackPressed();
        assertFalse(games.isShown());
        assertEquals(chat.window, chat.activity.getEnvironment().getWindowManager().getCurrentWindow());
        chat.activity.onBackPressed();
        EditText input = ImPageControllerTest.openChat(chat.activity, 10002).findViewById(R.id.et_input);
        assertEquals("Rematch?", input.getText().toString());
    }

}
