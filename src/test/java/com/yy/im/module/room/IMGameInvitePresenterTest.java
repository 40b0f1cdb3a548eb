package com.yy.im.module.room;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.hiyo.AppHarness;
import com.yy.im.R;
import com.yy.im.module.room.refactor.game.GameChat;

import ikxd.msg.MsgInnerType;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local invite cards of Alice's chat with Bob: left after an invite ends, a tap invites again. */
@RunWith(RobolectricTestRunner.class)
public class IMGameInvitePresenterTest {
    @Test
    public void cancelledAndMissedInvitesLeaveOneCardAGameThatInvitesAgain() throws JSONException {
        GameChat chat = new GameChat();
        RecyclerView list = chat.list;
        // Two cancelled Ludo invites within 30 s leave one card.
        for (int row = 0; row < 2; row++) {
            int rows = row + 1;
            GameChat.cell(chat.games, 0).performClick();
            AppHarness.await(() -> chat.bob().size() == 2 * rows - 1 && list.getAdapter().getItemCount() == rows);
            chat.button(row, R.id.tv_reject).performClick();
            AppHarness.await(() -> chat.bob().size() == 2 * rows && list.getAdapter().getItemCount() == 1);
        }
        assertEquals("Play Ludo with Bob? Tap to invite", chat.tip(0));
        GameChat.cell(list, 0).performClick();
        AppHarness.await(() -> chat.bob().size() == 5);
        assertEquals("ludo", GameChat.payload(chat.bob().get(4)).getString("gameId"));
        assertEquals("Waiting for an answer", chat.cardState(1));

        // Bob's Chess invite is answered too late: a tip says it was missed, and its card invites back,
        // once Chess is fetched.
        long sent = System.currentTimeMillis() - 26_000;
        chat.receive(MsgInnerType.kMsgInnerPK, "{\"pkId\":\"pk9\",\"gameId\":\"chess\",\"gameName\":\"Chess\","
                + "\"gameVersion\":10105,\"fromUserId\":10002,\"toUserId\":10001,\"inviteTime\":" + sent + "}");
        AppHarness.await(() -> System.currentTimeMillis() - sent > 30_000);
        chat.button(2, R.id.tv_accept).performClick();
        assertEquals("You missed a game invite", chat.tip(2));
        assertEquals("Play Chess with Bob? Tap to invite", chat.tip(3));
        GameChat.cell(list, 3).performClick();
        AppHarness.advance(1);
        AppHarness.await(() -> chat.bob().size() == 6);
        assertEquals("chess", GameChat.payload(chat.bob().get(5)).getString("gameId"));
    }

}
