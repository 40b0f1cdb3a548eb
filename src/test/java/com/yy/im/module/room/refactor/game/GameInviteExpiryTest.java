/*
 * Checks the 30 s cutoff of game invites. Two PK invites from Bob, 30 s and 26 s old, are stored
 * with the same server time and pulled together, and only the younger shows as an open card. Once
 * that one also reaches 30 s, tapping accept only shows the expired toast and replaces the card
 * with two other rows. Nothing reaches Bob.
 */
package com.yy.im.module.room.refactor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;
import com.yy.im.module.room.holder.ChatChallengeMessageBaseHolder;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A game invite answers for 30 s after it was sent: Bob's invites in Alice's chat with him. */
@RunWith(RobolectricTestRunner.class)
public class GameInviteExpiryTest {
    @Test
    public void anInviteOf30SecondsIsDroppedAndACardThatTurns30IsNoLongerAccepted() {
        RecyclerView list = ImPageControllerTest.openChat(AppHarness.start(10001), 10002).findViewById(R.id.rv_chat);
        ServerState state = AppHarness.server().state();
        long now = System.currentTimeMillis();
        // Each age sets the invite's pkId ("pk30000", "pk26000") and its inviteTime, now minus the
        // age.
        for (long age : new long[]{30_000, 26_000}) {
            // Written already escaped, so it can be nested as a string in the payload field.
            String payload = "{\\\"pkId\\\":\\\"pk" + age + "\\\",\\\"gameId\\\":\\\"ludo\\\",\\\"gameVersion\\\":10203,"
                    + "\\\"fromUserId\\\":10002,\\\"toUserId\\\":10001,\\\"inviteTime\\\":" + (now - age) + "}";
            // Both use the same server send time, so only inviteTime tells the two apart.
            state.store(10002, 10001, new SendMsgReq.Builder().session_id("s_10001_10002")
                    .msg_type(MsgType.kMsgTypeUser.getValue()).msg_innertype((long) MsgInnerType.kMsgInnerPK.getValue())
                    .msg("{\"payload\":\"" + payload + "\"}").build(), now);
        }
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        AppHarness.await(() -> list.findViewHolderForAdapterPosition(0) instanceof ChatChallengeMessageBaseHolder);
        AppHarness.advance(1);
        // One row proves the 30 s invite was dropped on arrival.
        assertEquals(1, list.getAdapter().getItemCount());
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Invites you to play", ((TextView) card.findViewById(R.id.tv_invite_state)).getText().toString());

        // The card was drawn open; once the invite is 30 s old, the tap only drops it (for the missed tip
        // and the card to invite again).
        AppHarness.await(() -> System.currentTimeMillis() - now > 4_000);
        card.findViewById(R.id.tv_accept).performClick();
        assertEquals("The invite has expired", ShadowToast.getTextOfLatestToast());
        // Two rows and no challenge card first: the missed-invite tip and the card to invite
        // again.
        AppHarness.await(() -> list.getAdapter().getItemCount() == 2
                && !(list.findViewHolderForAdapterPosition(0) instanceof ChatChallengeMessageBaseHolder));
        AppHarness.advance(1);
        // The expired accept sent nothing to Bob.
        assertTrue(state.unacked(10002).isEmpty());
    }
}
