package com.yy.im.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.server.ServerState;
import com.yy.host.game.GamePackages;
import com.yy.im.R;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat's game bar after Alice won a PK game and opened the chat with Bob from its result page (M9). */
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

        bar.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHarness.await(() -> invited("chess", state));

        // the drawer lists every IM game in the catalogue's order; a game there invites too
        window.findViewById(R.id.im_game_bar_more).performClick();
        RecyclerView drawer = window.findViewById(R.id.im_game_drawer_list);
        AppHarness.await(() -> "Ludo".equals(name(drawer, 0)));
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHarness.await(() -> invited("ludo", state));
    }

    private static String name(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_game_name)).getText().toString();
    }

    private static boolean invited(String gameId, ServerState state) {
        for (MsgItem item : state.unacked(BOB)) {
            if (item.msg_innertype == MsgInnerType.kMsgInnerPK.getValue() && item.msg.contains(gameId)) {
                return true;
            }
        }
        return false;
    }
}
