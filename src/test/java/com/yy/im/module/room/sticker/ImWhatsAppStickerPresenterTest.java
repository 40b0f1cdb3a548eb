package com.yy.im.module.room.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.server.ServerState;
import com.yy.host.whatsapp.WhatsApp;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;
import com.yy.im.module.room.sticker.view.WhatsAppStickerPanel;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The WhatsApp sticker tab of the chat's emoticon panel, as Alice in her chat with Bob. */
@RunWith(RobolectricTestRunner.class)
public class ImWhatsAppStickerPresenterTest {
    private static final String ADD = "Add to WhatsApp";

    @Test
    public void packListsItsStickersSendsOneAndIsHandedToWhatsApp() {
        AbstractWindow window = ImPageControllerTest.openChat(AppHarness.start(10001), 10002);
        ServerState state = AppHarness.server().state();
        // The tab is new: a red dot on the face button, and the panel opens on the stickers.
        View dot = window.findViewById(R.id.iv_red_point);
        assertEquals(View.VISIBLE, dot.getVisibility());
        window.findViewById(R.id.iv_face).performClick();
        AppHarness.await(() -> find(window, WhatsAppStickerPanel.class) != null);
        RecyclerView grid = (RecyclerView) find(window, WhatsAppStickerPanel.class).getChildAt(0);
        AppHarness.await(() -> grid.getAdapter().getItemCount() == 17);
        assertEquals(View.GONE, dot.getVisibility());
        // 16 stickers with their labels; WhatsApp lacks the pack, so the add icon comes first.
        assertEquals(ADD, label(grid, 0));
        assertEquals("Good night", label(grid, 1));

        cell(grid, 1).performClick();
        AppHarness.await(() -> state.unacked(10002).size() == 1);
        MsgItem got = state.unacked(10002).get(0);
        assertEquals(MsgInnerType.kMsgInnerPic.getValue(), (long) got.msg_innertype);
        assertTrue(got.msg, got.msg.contains("1day02.webp"));

        // The add icon hands the pack to WhatsApp; its answer decides what the user is told.
        cell(grid, 0).performClick();
        AppHarness.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        WhatsApp.setAnswer(7);
        cell(grid, 0).performClick();
        AppHarness.advance(1);
        assertEquals(1, ShadowToast.shownToastCount());
        WhatsApp.setAnswer(3);
        cell(grid, 0).performClick();
        AppHarness.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Failed to add the stickers", ShadowToast.getTextOfLatestToast());
        // Added: no toast, and the add icon moves to the end.
        WhatsApp.setAnswer(WhatsApp.ADDED);
        cell(grid, 0).performClick();
        AppHarness.await(() -> ADD.equals(label(grid, 16)));
        assertEquals("Good night", label(grid, 0));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    private static View cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        AppHarness.await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String label(RecyclerView grid, int position) {
        return ((TextView) ((ViewGroup) cell(grid, position)).getChildAt(1)).getText().toString();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
